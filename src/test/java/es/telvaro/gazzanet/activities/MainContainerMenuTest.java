/*
 * Robolectric tests of the drawer menu in MainContainerActivity, run against the stub server. They
 * cover how ParseMenuTask filters and nests items, the rows the drawer renders including the
 * version row, and the fallback to a cached menu. They also cover a master config that is retried
 * on resume, the back-button order, the version-control dialog and the row refresh after login.
 * Helpers build the activity, wait for its menu configuration and read the rendered rows as
 * TextView texts. tearDown resets the local server override and the session state the tests
 * change.
 */
package es.telvaro.gazzanet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.ue.projects.framework.ueconnectivity.Connections;
import com.ue.projects.framework.uecoreeditorial.datatype.master.UEMaster;
import com.ue.projects.framework.uemenu.datatypes.MenuConfiguration;
import com.ue.projects.framework.uemenu.datatypes.MenuItem;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.data.PersistentData;
import es.telvaro.gazzanet.data.SessionData;
import es.telvaro.gazzanet.fragments.EMTabsFragment;
import es.telvaro.gazzanet.fragments.MenuFragment;
import es.telvaro.gazzanet.fragments.PortadillaListFragment;
import es.telvaro.gazzanet.parser.ParseMenuTask;
import es.telvaro.gazzanet.stubs.ContentServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Drawer menu: parsing rules, online and cached menu, version row, back order, version control, login refresh (H4). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "it")
public class MainContainerMenuTest {

    /**
     * The version name and build number as the last drawer row shows them.
     */
    private static final String VERSION_ROW = "5.0.13 (139)";
    private ContentServer server;

    @Before
    public void setUp() {
        server = ContentServer.start();
    }

    @After
    public void tearDown() {
        // The cached-menu test stops the server early and sets the field to null.
        if (server != null) server.stop();
        Connections.setLocalServer(null);
        SessionData.logout(RuntimeEnvironment.getApplication());
        // The flag is static state that login sets, so it is reset for the next test.
        SessionData.pendingRefresh = false;
    }

    @Test
    public void parseDropsUnknownActionTypesAndNestsChildren() {
        // Trace with allowed types noticias, anidado and link_app: group (anidado) stays with
        // child news; its podcast child is dropped; pod (podcast) is dropped together with its
        // child pod-news; app stays, giving 2 top-level items.
        MenuConfiguration conf = parse("{\"menu\":["
                + "{\"id\":\"group\",\"actionType\":\"anidado\",\"children\":["
                + "  {\"id\":\"news\",\"actionType\":\"noticias\"},{\"id\":\"pod-child\",\"actionType\":\"podcast\"}]},"
                + "{\"id\":\"pod\",\"actionType\":\"podcast\",\"children\":[{\"id\":\"pod-news\",\"actionType\":\"noticias\"}]},"
                + "{\"id\":\"app\",\"actionType\":\"link_app\"}]}");
        assertEquals(2, conf.size());
        MenuItem news = conf.findFirstItemWithId("news");
        assertEquals(Collections.singletonList(news), conf.getItems().get(0).getChildren());
        assertEquals(conf.getItems().get(0), news.getParent());
        // Level counts nesting depth, so a child of a top-level item is at level 1.
        assertEquals(1, news.getLevel());
        assertNull(conf.findFirstItemWithId("pod-news"));
        assertTrue(news.isSelectable());
        // link_app is in the second list given to parse, and items of that type are not
        // selectable.
        assertFalse(conf.findFirstItemWithId("app").isSelectable());
        // Malformed JSON yields a null configuration rather than an empty one.
        assertNull(parse("{\"menu\":[{"));
    }

    @Test
    public void drawerListsTheMenuWithTheVersionRowLastAndOpensHome() {
        MainContainerActivity main = startMain();
        List<String> rows = rows(main);
        assertTrue(rows.containsAll(Arrays.asList("Home", "Serie A", "Altri sport", "Tennis", "Motori",
                "Accedi", "redazione@publisher.example", "Gazzanet Live")));
        // Podcast and Prima pagina items in the served menu are not rendered.
        assertFalse(rows.contains("Podcast"));
        assertFalse(rows.contains("Prima pagina"));
        assertEquals(VERSION_ROW, rows.get(rows.size() - 1));
        assertTrue(content(main) instanceof EMTabsFragment);
        // The served master's version rule (vc_version_code 100) does not cover build 139.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("versioncontroldiglogtag"));

        // Delivering the same configuration a second time must not add a second version row.
        main.onMenuTaskPostExecute(menu(main).getCurrentMenuConfiguration());
        assertEquals(1, Collections.frequency(rows(main), VERSION_ROW));
    }

    @Test
    public void cachedMenuIsUsedWhenTheMenuCannotBeDownloaded() {
        startMain();
        // MENU_JSON holds the cached menu text that the app falls back on.
        PersistentData.setString(RuntimeEnvironment.getApplication(), "MENU_JSON",
                "{\"menu\":[{\"id\":\"tabs-portada\",\"name\":\"Home in cache\",\"actionType\":\"tabs_android\"}]}");
        int port = server.getPort();
        server.stop();
        server = null;
        // Points the framework at the stopped server's port, so the download fails and the cached
        // entry is used.
        Connections.setLocalServer("127.0.0.1:" + port);

        MainContainerActivity offline = startMain();
        // The cached single item is followed by the version row.
        assertEquals(Arrays.asList("Home in cache", VERSION_ROW), rows(offline));
    }

    @Test
    public void aMasterThatFailedToLoadIsAskedForAgainOnResume() throws Exception {
        Field master = UEMaster.class.getDeclaredField("sMaster");
        master.setAccessible(true);
        master.set(null, null);
        Connections.setLocalServer("127.0.0.1:1");
        ActivityController<MainContainerActivity> controller = Robolectric.buildActivity(MainContainerActivity.class).setup();
        long failed = System.currentTimeMillis() + 1000;
        // Idles about 1 s so the failed load has finished before the real server is restored.
        ContentServer.idleMainUntil(() -> System.currentTimeMillis() > failed, 5000);
        Connections.setLocalServer("127.0.0.1:" + server.getPort());
        // The pause and resume cycle must ask for the master again, after which waitForMenu waits
        // for the menu to appear.
        waitForMenu(controller.pause().resume().get());
    }

    @Test
    public void backClosesTheDrawerThenReturnsHomeThenLeaves() {
        MainContainerActivity main = startMain();
        MenuFragment menu = menu(main);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation so the drawer is fully open after one idle.
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isDrawerOpen());
        main.onBackPressed();
        // Nothing draws here, so the closing slide is stepped as the screen's frames would.
        for (int frame = 0; frame < 60 && menu.isDrawerOpen(); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(menu.isDrawerOpen());

        row(main, "Serie A").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(main) instanceof PortadillaListFragment);
        // From a section, back returns to the home tabs instead of finishing.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(main) instanceof EMTabsFragment);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // From home with the drawer closed, back finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void versionRuleCoveringThisBuildShowsTheDialog() {
        startMain();
        Map<String, String> attributes = UEMaster.getMaster(RuntimeEnvironment.getApplication()).getmConfig().getAttributes();
        // The master is held in a static field, so this change reaches the next activity and is
        // undone in finally for later tests.
        attributes.put("vc_version_code", "139");
        try {
            MainContainerActivity main = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(main.getSupportFragmentManager().findFragmentByTag("versioncontroldiglogtag"));
        } finally {
            attributes.put("vc_version_code", "100");
        }
    }

    @Test
    public void loginRendersLogoutRowOnResume() {
        ActivityController<MainContainerActivity> controller = Robolectric.buildActivity(MainContainerActivity.class).setup();
        MainContainerActivity main = waitForMenu(controller.get());
        assertTrue(rows(main).contains("Accedi"));
        SessionData.login(main, "s1", "u1", "mario@example.it");
        // The pause and resume cycle re-renders the rows from the new session: Accedi becomes
        // Esci.
        controller.pause().resume();
        assertTrue(rows(main).contains("Esci"));
        // Resume consumes the pending refresh flag.
        assertFalse(SessionData.pendingRefresh);
    }

    private static MenuConfiguration parse(String json) {
        // One-element arrays let the anonymous listener hand its result back to this method.
        final MenuConfiguration[] result = new MenuConfiguration[1];
        final boolean[] done = {false};
        // The first list holds the allowed action types and the second holds the types rendered as
        // not selectable.
        new ParseMenuTask(json, new ArrayList<>(Arrays.asList("noticias", "anidado", "link_app")),
                new ArrayList<>(Arrays.asList("", "link_app")), new ParseMenuTask.OnGetMenuTaskListener() {
            @Override
            public void onMenuTaskPreExecute() {
            }

            @Override
            public void onMenuTaskPostExecute(MenuConfiguration configuration) {
                result[0] = configuration;
                done[0] = true;
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, RuntimeEnvironment.getApplication());
        ContentServer.idleMainUntil(() -> done[0], 5000);
        // Null for JSON that cannot be parsed.
        return result[0];
    }

    private static MainContainerActivity startMain() {
        return waitForMenu(Robolectric.buildActivity(MainContainerActivity.class).setup().get());
    }

    private static MainContainerActivity waitForMenu(MainContainerActivity main) {
        ContentServer.idleMainUntil(() -> menu(main).getCurrentMenuConfiguration() != null, 10000);
        // An extra idle lets the rows for the new configuration be drawn before callers read them.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static MenuFragment menu(MainContainerActivity main) {
        return (MenuFragment) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
    }

    private static Fragment content(MainContainerActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("tag_content");
    }

    private static List<TextView> rowViews(MainContainerActivity main) {
        LinearLayout list = menu(main).requireView().findViewById(R.id.menu_list);
        List<TextView> views = new ArrayList<>();
        // Assumes every child of menu_list is a TextView; any other view would throw
        // ClassCastException.
        for (int i = 0; i < list.getChildCount(); i++) views.add((TextView) list.getChildAt(i));
        return views;
    }

    private static List<String> rows(MainContainerActivity main) {
        List<String> texts = new ArrayList<>();
        for (TextView row : rowViews(main)) texts.add(row.getText().toString());
        return texts;
    }

    private static View row(MainContainerActivity main, String text) {
        // indexOf returns -1 for a missing text, and get then throws.
        return rowViews(main).get(rows(main).indexOf(text));
    }
}
