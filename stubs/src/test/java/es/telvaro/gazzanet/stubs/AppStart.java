// The start: host-side code that launches the app under Robolectric (run with mvn test -Dtest=AppStart).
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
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
 * The start: launches the app as a phone does with the content server on, agrees to the consent, follows
 * the screens (leaving the guide with back) to the loaded main screen; prints it, writes target/start/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "it-rIT-w360dp-h640dp-mdpi")
public class AppStart {

    /**
     * Every wait in the run shares this bound, measured in wall-clock time by idleMainUntil, not
     * in looper time.
     */
    private static final long TIMEOUT_MS = 30_000;

    @Test
    @SuppressWarnings("deprecation")
    public void start() throws Exception {
        // The server starts before any activity, so its Connections.setLocalServer call has
        // already run when the splash screen is created; the finally block stops it even when an
        // assertion fails.
        ContentServer server = ContentServer.start();
        try {
            // The intent matches a launcher tap: MAIN with LAUNCHER, plus NEW_TASK because it is
            // not started from an activity.
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // setup() takes the splash screen through create, start, post-create, resume and
            // visible in one call.
            ActivityController<? extends Activity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
            System.out.println("Started " + SplashActivity.class.getSimpleName());

            // The user agrees in the consent notice.
            Button[] accept = new Button[1];
            // The one-element array lets the lambda hand out the button it found, because captured
            // locals must be effectively final; the same lookup that ends the wait is the one used
            // below.
            ContentServer.idleMainUntil(() -> (accept[0] = consentButton()) != null, TIMEOUT_MS);
            System.out.println("Consent notice: tapping \"Accetta\"");
            // performClick runs the button's click handling at once, as a tap would, so the
            // dialog's positive action happens here.
            accept[0].performClick();

            // The splash screen must start the next screen within the timeout, or the wait inside
            // follow fails the test.
            ActivityController<? extends Activity> main = follow(splash);
            // A first launch opens the guide over the main screen; the user leaves it with back.
            if (shadowOf(main.get()).peekNextStartedActivity() != null) {
                // The peek above leaves the intent queued, so follow can still take it with
                // getNextStartedActivity.
                ActivityController<? extends Activity> guide = follow(main);
                System.out.println("Back");
                guide.get().onBackPressed();
                // onBackPressed is called directly, so the wait loops until the guide has called
                // finish.
                ContentServer.idleMainUntil(() -> guide.get().isFinishing(), TIMEOUT_MS);
                // The lifecycle is replayed in the order Android uses when a finishing activity
                // uncovers the one beneath it: pause the guide, restart and resume main, then stop
                // and destroy the guide.
                guide.pause();
                main.restart().resume();
                guide.stop().destroy();
            }
            Activity activity = main.get();
            assertTrue("the app did not reach the main screen", activity instanceof MainContainerActivity);
            // The wait below needs all three at once: some visible text in the drawer, its
            // progress view not VISIBLE, and a container list that has rows.
            View drawer = activity.findViewById(R.id.navigation_drawer_container);
            // The drawer (hidden while closed) shows its entries and no progress.
            ContentServer.idleMainUntil(() -> !texts(drawer).isEmpty() && drawer.findViewById(R.id.menu_progress).getVisibility() != View.VISIBLE
                    && shownList(activity.findViewById(R.id.container)) != null, TIMEOUT_MS);

            System.out.println("Screen: " + activity.getClass().getSimpleName());
            System.out.println("Title: " + title((AppCompatActivity) activity));
            System.out.println("Drawer entries:");
            for (String text : texts(drawer)) {
                System.out.println("  " + text);
            }
            System.out.println("Home list rows:");
            // Rows with no visible text are skipped; the other rows have their texts joined, so
            // ["Sport", "Titolo"] prints "  Sport | Titolo".
            for (View rowView : shownChildren(shownList(activity.findViewById(R.id.container)))) {
                List<String> row = texts(rowView);
                if (!row.isEmpty()) {
                    System.out.println("  " + String.join(" | ", row));
                }
            }

            View decor = activity.getWindow().getDecorView();
            // Drawing before a pending layout pass could give zero sizes or stale positions, and
            // createBitmap throws on a zero dimension, hence the wait and the assertion.
            ContentServer.idleMainUntil(() -> !decor.isLayoutRequested(), TIMEOUT_MS);
            assertTrue(decor.getWidth() > 0 && decor.getHeight() > 0);
            // The qualifiers give 360x640 dp at mdpi, where one dp is one pixel, so a decor that
            // fills the screen yields a 360x640 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The path resolves against the working directory; mkdirs creates target/start when it
            // is missing.
            File png = new File("target/start/main.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 is ignored; compress returns false
                // when writing fails.
                assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            // Clears the app's local server and shuts the HTTP server, whatever the outcome of the
            // run.
            server.stop();
        }
    }

    /** The consent notice's "Accetta" button once it shows, else null. */
    private static Button consentButton() {
        // The latest dialog Robolectric has seen may already be dismissed, hence the isShowing
        // check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button ok = dialog instanceof AlertDialog && dialog.isShowing() ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE) : null;
        // Matching by label means that a positive button with any other text gives null, and the
        // wait goes on.
        return ok != null && "Accetta".contentEquals(ok.getText()) ? ok : null;
    }

    /** Waits until from starts an activity, then pauses from, starts it and stops (or destroys) from. */
    private static ActivityController<? extends Activity> follow(ActivityController<? extends Activity> from) throws Exception {
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the shadow's queue, so each started intent
        // is followed once.
        ContentServer.idleMainUntil(() -> (next[0] = shadowOf(from.get()).getNextStartedActivity()) != null, TIMEOUT_MS);
        // The intent must name an explicit component, because the class is read from it.
        Class<? extends Activity> started = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Started " + started.getSimpleName());
        // The order is the one Android uses when a new activity covers the old one; only a
        // finishing activity is destroyed, so main stays alive under the guide and can be
        // restarted.
        from.pause();
        ActivityController<? extends Activity> to = Robolectric.buildActivity(started, next[0]).setup();
        from.stop();
        if (from.get().isFinishing()) {
            from.destroy();
        }
        return to;
    }

    /** The first list showing rows under root (ViewPager2's own list is only walked through). */
    private static ViewGroup shownList(View root) {
        // isShown is false when any ancestor is hidden, which ends this branch.
        if (root == null || !root.isShown()) {
            return null;
        }
        // A RecyclerView counts only when it is not the page list inside a ViewPager2, has adapter
        // rows and laid-out children, and shows some part on screen.
        if (root instanceof RecyclerView && !(root.getParent() instanceof ViewPager2)
                && ((RecyclerView) root).getAdapter() != null && ((RecyclerView) root).getAdapter().getItemCount() > 0
                && ((ViewGroup) root).getChildCount() > 0 && root.getGlobalVisibleRect(new Rect())) {
            return (ViewGroup) root;
        }
        // The search is depth-first over visible children in index order, and the first match
        // wins.
        for (View child : shownChildren(root)) {
            ViewGroup list = shownList(child);
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The texts of the visible TextViews under root, in layout order. */
    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // Text is trimmed and blank text is dropped; a view's own text comes before its
        // children's, which gives layout order.
        String text = root instanceof TextView ? ((TextView) root).getText().toString().trim() : "";
        if (!text.isEmpty()) {
            texts.add(text);
        }
        for (View child : shownChildren(root)) {
            texts.addAll(texts(child));
        }
        return texts;
    }

    /** root's visible children. */
    private static List<View> shownChildren(View root) {
        List<View> children = new ArrayList<>();
        // Putting instanceof in the loop condition makes a root that is not a ViewGroup yield an
        // empty list; INVISIBLE and GONE children are both left out.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (((ViewGroup) root).getChildAt(i).getVisibility() == View.VISIBLE) {
                children.add(((ViewGroup) root).getChildAt(i));
            }
        }
        return children;
    }

    /** The action bar's title, or "[logo]" when the logo replaces it. */
    private static String title(AppCompatActivity activity) {
        ActionBar bar = activity.getSupportActionBar();
        // A null title prints as "null" through String.valueOf.
        boolean logo = (bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0 && bar.getCustomView() != null;
        return logo ? "[logo]" : String.valueOf(bar.getTitle());
    }
}
