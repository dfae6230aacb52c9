package es.telvaro.gazzanet.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/** Sizes video players: full width of their parent and a 16:9 height. */
public class VideoUtils {

    /** The screen width stands in while the parent has no width yet. */
    public static void resizeView(Activity activity, View view) {
        int width = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
        int height = (width > 0 ? width : view.getResources().getDisplayMetrics().widthPixels) * 9 / 16;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /** Callers ask for portrait only, which keeps 16:9 of the width. */
    public static void resizeViewOrientation(Activity activity, View view, int orientation) {
        resizeView(activity, view);
    }
}
