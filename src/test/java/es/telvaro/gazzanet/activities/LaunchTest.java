/*
 * Robolectric tests that start SplashActivity against the stub server, accept the consent notice
 * and check which screen the splash opens next. All tests share launch, which needs a fixed order:
 * the notice must be showing before its positive button is clicked. The launch then waits for the
 * next started activity and checks that the splash is finishing. Tests differ in the launch
 * intent, in a master config that cannot load, or in a consent choice made after the launch.
 */
package es.telvaro.gazzanet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ue.projects.framework.ueconnectivity.Connections;
import com.ue.projects.framework.uecoreeditorial.datatype.master.UEMaster;
import com.ue.projects.framework.uemenu.datatypes.MenuItem;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.dfp.AdHelper;
import es.telvaro.gazzanet.fragments.MenuFragment;
import es.telvaro.gazzanet.stubs.ContentServer;

import io.didomi.sdk.Didomi;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The launch: consent notice, master config, ad structure, launch ad, then the main screen or the launch link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "it")
public class LaunchTest {

    /**
     * Used both as the launch link extra and as the URL the article screen must receive.
     */
    private static final String ARTICLE = "https://www.publisher.example/calcio/articolo-1/json";
    private ContentServer server;
    /**
     * Kept in a field so a test can destroy the splash after launch and inspect it later.
     */
    private ActivityController<SplashActivity> splash;

    @Before
    public void setUp() {
        server = ContentServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Launches the splash, agrees in the consent notice and returns the screen the app opens next. */
    private Intent launch(Intent intent) {
        splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        // Clicking before the notice is showing would find no dialog, or an earlier one.
        ContentServer.idleMainUntil(() -> {
            Dialog notice = ShadowDialog.getLatestDialog();
            return notice != null && notice.isShowing();
        }, 10000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent, which must be captured in the
        // same poll that finds it because getNextStartedActivity removes it from the queue.
        ContentServer.idleMainUntil(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null, 20000);
        assertTrue(splash.get().isFinishing());
        return next[0];
    }

    @Test
    public void launchReachesTheMainScreenWithTheDrawerMenu() {
        Intent next = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(MainContainerActivity.class.getName(), next.getComponent().getClassName());
        // The ad structure has to be loaded during the launch sequence, before the main screen
        // opens.
        assertTrue(AdHelper.isDFPStructureAvailable());

        MainContainerActivity main = Robolectric.buildActivity(MainContainerActivity.class, next).setup().get();
        MenuFragment menu = (MenuFragment) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        ContentServer.idleMainUntil(() -> menu.getCurrentMenuConfiguration() != null, 10000);
        List<MenuItem> items = menu.getCurrentMenuConfiguration().getItems();
        assertEquals("tabs-portada", items.get(0).getId());
        // The last drawer row joins the version name and build number.
        assertEquals("5.0.13 (139)", items.get(items.size() - 1).getName());
    }

    @Test
    public void launchLinkOpensTheArticleOverANewTask() {
        // The "u" extra carries the launch link that the splash opens instead of the main screen.
        Intent next = launch(new Intent(Intent.ACTION_MAIN).putExtra("u", ARTICLE));
        assertEquals(CMSSingleDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ARTICLE, next.getStringExtra("arg_url_cms_item"));
        assertEquals("notificaciones/0", next.getStringExtra("arg_from"));
        // CLEAR_TASK makes the article the root of a new task.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void aMasterThatCannotBeLoadedStillOpensTheMainScreen() throws Exception {
        Field master = UEMaster.class.getDeclaredField("sMaster");
        master.setAccessible(true);
        master.set(null, null);
        Connections.setLocalServer("127.0.0.1:1");
        assertEquals(MainContainerActivity.class.getName(), launch(new Intent(Intent.ACTION_MAIN)).getComponent().getClassName());
    }

    @Test
    public void aLaterConsentChoiceDoesNotLaunchAgain() {
        launch(new Intent(Intent.ACTION_MAIN));
        // The splash is destroyed before a new consent choice is made on a bare activity.
        splash.destroy();
        Didomi.getInstance().showPreferences(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        long until = System.currentTimeMillis() + 3000;
        // Idles the main looper for about 3 s of real time; the 5000 limit is larger so the time
        // condition is reached first.
        ContentServer.idleMainUntil(() -> System.currentTimeMillis() > until, 5000);
        // A consent choice made after the launch must not make the old splash start another
        // screen.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
