package es.telvaro.gazzanet.stubs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.activities.MainContainerActivity;
import es.telvaro.gazzanet.activities.SplashActivity;

/**
 * The start: launches the app from its launcher activity as a phone does, with the content server
 * running; answers the consent notice as a user would ("Accetta"), starts the screens the app asks
 * for (leaving the first-launch guide with back) and stops on the main screen once its drawer menu
 * and home list are loaded. Prints what the screen shows and writes target/start/main.png.
 * Run with `mvn test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "it-rIT-w360dp-h640dp-mdpi")
public class AppStart {

    private static final long TIMEOUT_MS = 30_000;

    @Test
    @SuppressWarnings("deprecation")
    public void start() throws Exception {
        ContentServer server = ContentServer.start();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityController<? extends Activity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
            System.out.println("Started " + SplashActivity.class.getSimpleName());

            // The user agrees in the consent notice.
            AlertDialog[] notice = new AlertDialog[1];
            ContentServer.idleMainUntil(() -> (notice[0] = consentNotice()) != null, TIMEOUT_MS);
            System.out.println("Consent notice: tapping \"Accetta\"");
            notice[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            ActivityController<? extends Activity> main = follow(splash);
            // On a first launch the main screen opens the guide over itself; the user leaves it with back.
            if (shadowOf(main.get()).peekNextStartedActivity() != null) {
                ActivityController<? extends Activity> guide = follow(main);
                System.out.println("Back");
                guide.get().onBackPressed();
                ContentServer.idleMainUntil(() -> guide.get().isFinishing(), TIMEOUT_MS);
                guide.pause();
                main.restart().resume();
                guide.stop().destroy();
            }
            Activity activity = main.get();
            assertTrue("the app did not reach the main screen", activity instanceof MainContainerActivity);
            ContentServer.idleMainUntil(() -> drawerLoaded(drawer(activity))
                    && shownList(activity.findViewById(R.id.container)) != null, TIMEOUT_MS);

            System.out.println("Screen: " + activity.getClass().getSimpleName());
            System.out.println("Title: " + title((AppCompatActivity) activity));
            System.out.println("Drawer entries:");
            for (String text : texts(drawer(activity))) {
                System.out.println("  " + text);
            }
            System.out.println("Home list rows:");
            ViewGroup list = shownList(activity.findViewById(R.id.container));
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> row = texts(list.getChildAt(i));
                if (!row.isEmpty()) {
                    System.out.println("  " + String.join(" | ", row));
                }
            }

            View decor = activity.getWindow().getDecorView();
            ContentServer.idleMainUntil(() -> !decor.isLayoutRequested(), TIMEOUT_MS);
            assertTrue(decor.getWidth() > 0 && decor.getHeight() > 0);
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/start/main.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** The consent notice once it shows (its positive button reads "Accetta"), else null. */
    private static AlertDialog consentNotice() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            AlertDialog alert = (AlertDialog) dialog;
            if (alert.getButton(DialogInterface.BUTTON_POSITIVE) != null
                    && "Accetta".contentEquals(alert.getButton(DialogInterface.BUTTON_POSITIVE).getText())) {
                return alert;
            }
        }
        return null;
    }

    /**
     * Waits until the activity asks to start another one, then does what the system does: pauses
     * it, starts the new one, and stops it (destroys it when it finished itself).
     */
    private static ActivityController<? extends Activity> follow(ActivityController<? extends Activity> from) throws Exception {
        Intent[] next = new Intent[1];
        ContentServer.idleMainUntil(() -> (next[0] = shadowOf(from.get()).getNextStartedActivity()) != null, TIMEOUT_MS);
        Class<? extends Activity> started = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Started " + started.getSimpleName());
        from.pause();
        ActivityController<? extends Activity> to = Robolectric.buildActivity(started, next[0]).setup();
        from.stop();
        if (from.get().isFinishing()) {
            from.destroy();
        }
        return to;
    }

    /** The drawer's own view (the DrawerLayout child with a gravity). */
    private static View drawer(Activity activity) {
        DrawerLayout layout = activity.findViewById(R.id.drawer_layout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity != Gravity.NO_GRAVITY) {
                return child;
            }
        }
        return null;
    }

    /** The drawer (hidden while closed) shows its entries: text and no progress spinner. */
    private static boolean drawerLoaded(View drawer) {
        return !texts(drawer).isEmpty() && !spinning(drawer);
    }

    private static boolean spinning(View root) {
        if (root instanceof ProgressBar) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View child = ((ViewGroup) root).getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && spinning(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first list on screen under root showing rows (ViewPager2's own page list is only walked through). */
    private static ViewGroup shownList(View root) {
        if (root == null || !root.isShown()) {
            return null;
        }
        int count = -1;
        if (root instanceof RecyclerView && !(root.getParent() instanceof ViewPager2)) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) root).getAdapter();
            count = adapter == null ? 0 : adapter.getItemCount();
        } else if (root instanceof AbsListView) {
            count = ((AbsListView) root).getCount();
        }
        if (count > 0 && ((ViewGroup) root).getChildCount() > 0 && root.getGlobalVisibleRect(new Rect())) {
            return (ViewGroup) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ViewGroup list = shownList(((ViewGroup) root).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** The texts of the visible TextViews under root, in layout order. */
    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root instanceof TextView) {
            String text = ((TextView) root).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View child = ((ViewGroup) root).getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    texts.addAll(texts(child));
                }
            }
        }
        return texts;
    }

    /** The action bar's title, or "[logo]" when the logo header replaces it. */
    private static String title(AppCompatActivity activity) {
        ActionBar bar = activity.getSupportActionBar();
        if (bar == null) {
            return String.valueOf(activity.getTitle());
        }
        boolean logo = (bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0 && bar.getCustomView() != null;
        return logo ? "[logo]" : String.valueOf(bar.getTitle());
    }
}
