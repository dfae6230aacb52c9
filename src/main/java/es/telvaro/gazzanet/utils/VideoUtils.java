package es.telvaro.gazzanet.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes video players: 16:9 of the available width, or the whole screen height in landscape.
 */
public class VideoUtils {

    /**
     * Full width of the parent (the screen while the parent has no width yet) and a 16:9 height.
     */
    public static void resizeView(Activity activity, View view) {
        int width = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
        if (width <= 0) {
            width = metrics(activity, view).widthPixels;
        }
        setSize(view, width * 9 / 16);
    }

    /**
     * Portrait keeps 16:9 of the width; landscape fills the screen height.
     */
    public static void resizeViewOrientation(Activity activity, View view, int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setSize(view, metrics(activity, view).heightPixels);
        } else {
            resizeView(activity, view);
        }
    }

    private static DisplayMetrics metrics(Activity activity, View view) {
        return (activity != null ? activity : view.getContext()).getResources().getDisplayMetrics();
    }

    private static void setSize(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = height;
        }
        view.setLayoutParams(params);
    }
}
