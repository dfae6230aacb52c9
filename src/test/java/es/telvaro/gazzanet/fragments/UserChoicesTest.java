/*
 * Covers choices the user makes and keeps. These are favourites deleted through action mode, the
 * guide shown once, and the home-tab, team and affiliate selections in the INIT_CONFIGURATION
 * preferences. Notification topics are kept in the NOTIFICATIONS preferences. The main-screen
 * tests log a session in, build MainContainerActivity and pass a hand-made MenuItem to
 * onMenuItemSelected. They then wait until the fragment tagged tag_content has the expected class
 * and its selection_container has the expected number of rows. Rows are clicked directly and
 * results read back from preferences or views. ContentServer starts when the test instance is
 * built and stops after each test.
 */
package es.telvaro.gazzanet.fragments;

import static es.telvaro.gazzanet.stubs.ContentServer.idleMainUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.view.*;
import android.widget.*;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ue.projects.framework.uecmsparser.datatypes.NoticiaItem;
import com.ue.projects.framework.uecoreeditorial.datatype.master.*;
import com.ue.projects.framework.uemenu.datatypes.MenuItem;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.activities.*;
import es.telvaro.gazzanet.data.*;
import es.telvaro.gazzanet.stubs.ContentServer;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "it")
public class UserChoicesTest {

    /**
     * Started in a field initializer, so it runs before any test body of this instance.
     */
    private final ContentServer server = ContentServer.start();
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void favouritesActionModeDeletesSelection() {
        NoticiaItem one = new NoticiaItem();
        NoticiaItem two = new NoticiaItem();
        one.setId("1");
        two.setId("2");
        // Two saved favourites, ids 1 and 2, in place before the activity is set up and reads
        // them.
        PersistentData.setFavoritos(ctx, Arrays.asList(one, two));
        FavoritosActivity activity = Robolectric.buildActivity(FavoritosActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.favoritos_list);
        // Idled so the list has laid out its rows before getChildAt(0).
        ShadowLooper.idleMainLooper();

        // A long click on the first row, id 1, puts it in selection mode; the delete action then
        // removes just that one.
        list.getChildAt(0).performLongClick();
        ShadowLooper.idleMainLooper();
        // The delete action is found by its visible text in the action mode.
        findByText(activity, activity.getString(R.string.favoritos_delete)).performClick();
        List<NoticiaItem> left = PersistentData.getFavoritos(ctx);
        assertEquals(1, left.size());
        assertEquals("2", left.get(0).getId());
        // Both storage and the adapter must be down to one entry.
        assertEquals(1, list.getAdapter().getItemCount());

        // Idled again so the list re-lays out after the removal and row 0 now holds id 2.
        ShadowLooper.idleMainLooper();
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CMSSingleDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The remaining favourite, id 2, is what the detail receives.
        assertEquals("2", ((NoticiaItem) detail.getParcelableExtra("arg_cms_item")).getId());
    }

    @Test
    public void guideOnceThenHomeTabTeamAndAffiliateChoices() {
        MainContainerActivity main = loggedInMain();
        // The first main screen after login starts the guide; a second one starts nothing, so the
        // guide is shown once.
        assertEquals(GuideActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(Robolectric.buildActivity(MainContainerActivity.class).setup().get()).getNextStartedActivity());
        // getPossibleMenuItemInitialTabs throws NullPointerException until the menu has loaded, so
        // that is treated as not ready yet.
        idleMainUntil(() -> {
            try {
                return !main.getPossibleMenuItemInitialTabs().isEmpty();
            } catch (NullPointerException menuNotLoaded) {
                return false;
            }
        }, 20_000);
        SharedPreferences config = ctx.getSharedPreferences("INIT_CONFIGURATION", Context.MODE_PRIVATE);

        // The stored home tab ("portada" by default) is marked; a tap stores another.
        List<MenuItem> tabs = main.getPossibleMenuItemInitialTabs();
        LinearLayout rows = open(main, "seleccion-homepage", InitialTabItemFragment.class, tabs.size());
        int last = tabs.size() - 1;
        for (int i = 0; i <= last; i++) {
            // Rows follow the tab list one to one, so row i is checked exactly when tab i has id
            // portada.
            assertEquals(tabs.get(i).getId().equals("portada"), ((CheckedTextView) rows.getChildAt(i)).isChecked());
        }
        // Tapping the last row stores its id in INITIAL_TAB and moves the check mark to it.
        rows.getChildAt(last).performClick();
        assertEquals(tabs.get(last).getId(), config.getString("INITIAL_TAB", null));
        assertTrue(((CheckedTextView) rows.getChildAt(last)).isChecked());

        // Teams, in list order; dropping the home-tab team resets INITIAL_TAB.
        rows = open(main, "seleccion-squadra", SquadraSelectionFragment.class, 3);
        // Tapping row 2 and then row 0 stores 101;103: ids are joined with semicolons in list
        // order, not tap order.
        rows.getChildAt(2).performClick();
        rows.getChildAt(0).performClick();
        assertEquals("101;103", config.getString("SQUADRA_CUORE", ""));
        // apply updates the in-memory value at once, so the next tap already sees team 101 as the
        // home tab.
        config.edit().putString("INITIAL_TAB", "101").apply();
        rows.getChildAt(0).performClick();
        assertEquals("103", config.getString("SQUADRA_CUORE", ""));
        assertFalse(config.contains("INITIAL_TAB"));

        // Affiliate sites likewise; back home, team tabs come before affiliate tabs.
        rows = open(main, "seleccion-afiliado", AffiliatiSelectionFragment.class, 2);
        // Tapping the second affiliate row stores 8 alone in AFFILIATI_SELECTED.
        rows.getChildAt(1).performClick();
        assertEquals("8", config.getString("AFFILIATI_SELECTED", ""));
        // After back, the wait needs both the chosen team's tab and the chosen affiliate's tab to
        // be shown by their text.
        main.onBackPressed();
        idleMainUntil(() -> !(content(main) instanceof AffiliatiSelectionFragment)
                && findByText(main, "Inter") != null && findByText(main, "Milan News") != null, 20_000);
        // Compares horizontal positions in the tab strip: the team's tab lies left of the
        // affiliate's.
        assertTrue(findByText(main, "Inter").getLeft() < findByText(main, "Milan News").getLeft());
    }

    @Test
    public void notificationTopicsKeepStateAndRefuseBadNames() {
        MainContainerActivity main = loggedInMain();
        // The menu's first configuration opens home: wait for it before opening other sections.
        idleMainUntil(() -> ((MenuFragment) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer)).getCurrentMenuConfiguration() != null, 20_000);
        // Each topic is kept as a boolean under its own name.
        SharedPreferences states = ctx.getSharedPreferences("NOTIFICATIONS", Context.MODE_PRIVATE);

        // Three topic rows from the edition's topics URL; row 1 is mercato.
        LinearLayout rows = topics(main, 3);
        SwitchCompat mercato = (SwitchCompat) rows.getChildAt(1);
        assertEquals("mercato", mercato.getText().toString());
        // The stored state is written asynchronously, so it is polled rather than read at once.
        mercato.performClick();
        idleMainUntil(() -> states.getBoolean("mercato", false), 5_000);
        // Reopening rebuilds the rows, so the checked states here come from storage, not from the
        // earlier switch.
        rows = topics(main, 3);
        assertTrue(((SwitchCompat) rows.getChildAt(1)).isChecked());
        assertFalse(((SwitchCompat) rows.getChildAt(0)).isChecked());

        // A refused topic: the switch goes back, the error shows.
        Edition edition = UEMaster.getMaster(ctx).getEdition();
        String topicsUrl = edition.getUrlNotifServices();
        // This topics list gives two rows; the second is the one refused with the message checked
        // below.
        edition.setUrlNotifServices("https://cdn.example/apps/gazzanet/notifications-invalid.json");
        try {
            rows = topics(main, 2);
            SwitchCompat bad = (SwitchCompat) rows.getChildAt(1);
            bad.performClick();
            idleMainUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5_000);
            assertFalse(bad.isChecked());
            assertEquals("Invalid topic name: serie a", ShadowToast.getTextOfLatestToast());
            assertFalse(states.contains("serie a"));
        } finally {
            // The edition is shared, so its URL is put back even when an assertion fails.
            edition.setUrlNotifServices(topicsUrl);
        }
    }

    private MainContainerActivity loggedInMain() {
        // The session exists before the activity is built, so its setup sees a logged-in user.
        SessionData.login(ctx, "s-1", "u1", "anna@example.it");
        return Robolectric.buildActivity(MainContainerActivity.class).setup().get();
    }

    /** Reopens the topics via the teams. */
    private static LinearLayout topics(MainContainerActivity main, int rows) {
        // Without this, a topics screen already shown would meet the wait at once, before its rows
        // are rebuilt.
        open(main, "seleccion-squadra", SquadraSelectionFragment.class, 3);
        return open(main, "notificaciones", NotificationFragment.class, rows);
    }

    private static LinearLayout open(MainContainerActivity main, String actionType, Class<? extends Fragment> type, int rows) {
        MenuItem item = new MenuItem();
        item.setId(actionType);
        item.setActionType(actionType);
        item.setName(actionType);
        // The same string serves as id, actionType and name of the item.
        main.onMenuItemSelected(item);
        // Class, view and row count are waited on together, since the previous screen or a
        // half-built one could match only part.
        idleMainUntil(() -> type.isInstance(content(main)) && content(main).getView() != null
                && ((ViewGroup) content(main).getView().findViewById(R.id.selection_container)).getChildCount() == rows, 20_000);
        return content(main).getView().findViewById(R.id.selection_container);
    }

    private static Fragment content(MainContainerActivity main) {
        // Null until a screen sits under tag_content; isInstance on null is false, so the wait
        // keeps polling.
        return main.getSupportFragmentManager().findFragmentByTag("tag_content");
    }

    private static View findByText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // FIND_VIEWS_WITH_TEXT matches contained text regardless of case, so exact text and
        // visibility are checked afterwards.
        found.removeIf(view -> !text.equals(((TextView) view).getText().toString()) || !view.isShown());
        // Null when nothing matches, which the wait conditions treat as not shown yet.
        return found.isEmpty() ? null : found.get(0);
    }
}
