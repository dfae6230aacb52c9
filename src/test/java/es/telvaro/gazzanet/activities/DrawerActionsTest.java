/*
 * Robolectric tests that drive the main screen's menu handlers and check which activity, dialog or
 * content fragment each choice produces, with a local ContentServer answering network calls. setUp
 * starts the server, builds MainContainerActivity and idles the main looper until the drawer's
 * menu configuration exists. It then drains the first started activity so later intent checks see
 * only what each test causes. select looks an item up by id in that loaded configuration, passes
 * it to onMenuItemSelected and returns the newest dialog. tearDown logs out and stops the server
 * so one test's session does not leak into the next.
 */
package es.telvaro.gazzanet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.ue.projects.framework.uecmsparser.datatypes.CMSList;
import com.ue.projects.framework.uecmsparser.datatypes.NoticiaItem;
import com.ue.projects.framework.uecoreeditorial.fragments.UEAppsFragment;
import com.ue.projects.framework.uemenu.datatypes.MenuItem;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.data.SessionData;
import es.telvaro.gazzanet.data.register.LoginRequest;
import es.telvaro.gazzanet.data.register.LoginResponse;
import es.telvaro.gazzanet.data.register.RegisterRequest;
import es.telvaro.gazzanet.data.remote.ApiUtils;
import es.telvaro.gazzanet.fragments.MenuFragment;
import es.telvaro.gazzanet.fragments.PortadillaListFragment;
import es.telvaro.gazzanet.fragments.web.EmbeddedWebView;
import es.telvaro.gazzanet.stubs.ContentServer;
import es.telvaro.gazzanet.utils.DeleteAccountUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * Main-screen actions that open other screens: privacy dialog, contact e-mail, Nielsen opt-out, logout, a row's
 * redirect link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "it")
public class DrawerActionsTest {

    private ContentServer server;
    private MainContainerActivity main;

    @Before
    public void setUp() {
        // Started before the activity is built, so the stub server is already listening while
        // setup and the menu load run.
        server = ContentServer.start();
        main = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        // Every menu lookup below goes through getCurrentMenuConfiguration, which stays null until
        // the menu has loaded.
        ContentServer.idleMainUntil(() -> menu().getCurrentMenuConfiguration() != null, 10000);
        // Discarding this intent keeps each test's getNextStartedActivity calls aligned with the
        // intents that the test itself triggers.
        shadowOf(main).getNextStartedActivity(); // the first-launch guide
    }

    @After
    public void tearDown() {
        // Some tests store a session, so it is cleared before the next test builds its activity.
        SessionData.logout(main);
        server.stop();
    }

    private MenuFragment menu() {
        return (MenuFragment) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
    }

    /**
     * For items that start an activity instead of a dialog, the returned value is simply whatever
     * dialog was shown last, or null, and callers ignore it.
     */
    private AlertDialog select(String id) {
        MenuItem item = menu().getCurrentMenuConfiguration().findFirstItemWithId(id);
        main.onMenuItemSelected(item);
        // Idling runs the work posted by the handler, such as showing the dialog, before the
        // latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void privacyDialogOpensThePolicyPageOrTheConsentSettings() {
        ListView choices = select("privacidad").getListView();
        assertEquals(2, choices.getCount());
        // Choice 0 opens the policy page in GazzanetWebViewActivity, passing the page as a
        // MenuItem extra.
        choices.performItemClick(null, 0, 0);
        Intent policy = shadowOf(main).getNextStartedActivity();
        assertEquals(GazzanetWebViewActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals("https://www.publisher.example/privacy/",
                ((MenuItem) policy.getParcelableExtra("current_selected_item")).getUrl());

        // The dialog is opened again to try choice 1, which shows a consent settings dialog and
        // starts no activity.
        select("privacidad").getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        // The label is Italian because the class runs with the "it" resource qualifier.
        assertEquals("Accetta tutto", settings.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void contactStartsTheEmailChooserOnce() {
        select("contacto");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:redazione@publisher.example", email.getScheme() + ":" + email.getData().getSchemeSpecificPart());
        // A null second intent proves the chooser was started exactly once.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void nielsenOptOutOpensTheSdksPageForThisApp() {
        select("nielsen-opt-out");
        Intent optOut = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, optOut.getAction());
        // The opt-out link carries the app's version name, the same 5.0.13 shown in the drawer's
        // version row.
        assertEquals("5.0.13", optOut.getData().getQueryParameter("appversion"));
    }

    @Test
    public void logoutClearsTheSessionOnlyWhenTheServerAnswersStatusZero() throws Exception {
        // The account is created and logged in through the app's own API service, so the stub
        // server holds a real session id to compare against.
        ApiUtils.getSslService().registerPost("gazzanet", new RegisterRequest(main, "esce@example.it", "password1",
                "01/01/1990", true, true, true, "MI", "M")).execute();
        LoginResponse session = ApiUtils.getSslService().loginPost("gazzanet",
                new LoginRequest(main, "esce@example.it", "password1")).execute().body();

        // With an id the server does not know, the logout answer is not status zero and the stored
        // session must survive.
        SessionData.login(main, "not-a-session", session.getUserId(), "esce@example.it");
        logout();
        assertTrue(SessionData.isLoged(main));

        // Only the session id returned by the login clears the local session on logout.
        SessionData.login(main, session.getSessionId(), session.getUserId(), "esce@example.it");
        logout();
        assertFalse(SessionData.isLoged(main));
    }

    /**
     * Throws NullPointerException when nothing was started, which fails the calling test.
     */
    private String nextStarted() {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void favouritesAndAccountDeletionNeedALogin() {
        // While logged out, both favourites and account deletion send the user to LoginActivity
        // instead.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_fav));
        assertEquals(LoginActivity.class.getName(), nextStarted());
        select("delete-account");
        assertEquals(LoginActivity.class.getName(), nextStarted());

        // These values are stored only locally; the delete-account URL asserted below is built
        // from them.
        SessionData.login(main, "s-9", "u9", "anna@example.it");
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_fav));
        assertEquals(FavoritosActivity.class.getName(), nextStarted());
        select("delete-account");
        Intent deletion = shadowOf(main).getNextStartedActivity();
        assertEquals(GazzanetWebViewActivity.class.getName(), deletion.getComponent().getClassName());
        assertEquals(DeleteAccountUtils.Companion.getDeleteAccountUrl(main),
                ((MenuItem) deletion.getParcelableExtra("current_selected_item")).getUrl());
    }

    @Test
    public void reselectingTheSameSectionKeepsItsList() {
        select("serie-a");
        Object list = main.getSupportFragmentManager().findFragmentByTag("tag_content");
        assertTrue(list instanceof PortadillaListFragment);
        select("serie-a");
        // Selecting the section already on screen must leave the same fragment instance under
        // tag_content.
        assertSame(list, main.getSupportFragmentManager().findFragmentByTag("tag_content"));
    }

    @Test
    public void webAndAppsSectionsReplaceWhatIsShown() {
        select("gazzanet-tv");
        Object tv = main.getSupportFragmentManager().findFragmentByTag("tag_content");
        // The item is built by hand with the embeddedWebview action type rather than read from the
        // served menu.
        MenuItem live = new MenuItem();
        live.setId("tv-live");
        live.setActionType("embeddedWebview");
        live.setUrl("https://www.publisher.example/tv/live/");
        main.onMenuItemSelected(live);
        shadowOf(Looper.getMainLooper()).idle();
        Object livePage = main.getSupportFragmentManager().findFragmentByTag("tag_content");
        assertTrue(livePage instanceof EmbeddedWebView);
        // A web item replaces the TV section's fragment instead of reusing it.
        assertNotSame(tv, livePage);
        select("conoce-apps");
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tag_content") instanceof UEAppsFragment);
    }

    @Test
    public void aRowWhoseRedirectLinkDiffersOpensOutsideTheApp() {
        NoticiaItem item = new NoticiaItem();
        item.setLink("https://www.publisher.example/calcio/articolo-1/");
        item.setLinkRedireccion("https://partner.example/pagina");
        CMSList list = new CMSList();
        list.add(item);
        // A redirect link that differs from the article link is opened with ACTION_VIEW outside
        // the app.
        main.onCMSIndexClicked(list, 0, new View(main));
        Intent outside = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://partner.example/pagina", outside.getDataString());

        // Once both links match, the same row opens CMSDetailActivity inside the app.
        item.setLinkRedireccion(item.getLink());
        main.onCMSIndexClicked(list, 0, new View(main));
        assertEquals(CMSDetailActivity.class.getName(), nextStarted());
    }

    /** Confirms the logout dialog and gives the server's answer time to arrive. */
    private void logout() throws InterruptedException {
        // Confirms the logout dialog with its positive button.
        select("login").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Requires a stored session, since equals is called on the id read here.
        String before = SessionData.getSessionId(main);
        // Polls at most 150 times with a 10 ms sleep each, about 1.5 s plus idle time, and stops
        // as soon as the stored session id changes; when the server keeps the session the loop
        // simply runs out.
        for (int i = 0; i < 150 && before.equals(SessionData.getSessionId(main)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
