package es.telvaro.gazzanet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.ue.projects.framework.uemenu.datatypes.MenuItem;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.dfp.AdHelper;
import es.telvaro.gazzanet.fragments.MenuFragment;
import es.telvaro.gazzanet.stubs.ContentServer;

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

    private static final String ARTICLE = "https://www.publisher.example/calcio/articolo-1/json";
    private ContentServer server;

    @Before
    public void setUp() {
        server = ContentServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Launches the splash, agrees in the consent notice and returns the screen the app opens next. */
    private static Intent launch(Intent intent) {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        ContentServer.idleMainUntil(() -> {
            Dialog notice = ShadowDialog.getLatestDialog();
            return notice != null && notice.isShowing();
        }, 10000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] next = new Intent[1];
        ContentServer.idleMainUntil(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null, 20000);
        assertTrue(splash.get().isFinishing());
        return next[0];
    }

    @Test
    public void launchReachesTheMainScreenWithTheDrawerMenu() {
        Intent next = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(MainContainerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AdHelper.isDFPStructureAvailable());

        MainContainerActivity main = Robolectric.buildActivity(MainContainerActivity.class, next).setup().get();
        MenuFragment menu = (MenuFragment) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        ContentServer.idleMainUntil(() -> menu.getCurrentMenuConfiguration() != null, 10000);
        List<MenuItem> items = menu.getCurrentMenuConfiguration().getItems();
        assertEquals("tabs-portada", items.get(0).getId());
        assertEquals("5.0.13 (139)", items.get(items.size() - 1).getName());
    }

    @Test
    public void launchLinkOpensTheArticleOverANewTask() {
        Intent next = launch(new Intent(Intent.ACTION_MAIN).putExtra("u", ARTICLE));
        assertEquals(CMSSingleDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ARTICLE, next.getStringExtra("arg_url_cms_item"));
        assertEquals("notificaciones/0", next.getStringExtra("arg_from"));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
