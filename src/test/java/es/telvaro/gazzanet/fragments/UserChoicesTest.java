package es.telvaro.gazzanet.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ue.projects.framework.uecmsparser.datatypes.NoticiaItem;
import com.ue.projects.framework.uecoreeditorial.datatype.master.Edition;
import com.ue.projects.framework.uecoreeditorial.datatype.master.UEMaster;
import com.ue.projects.framework.uemenu.datatypes.MenuItem;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.activities.CMSSingleDetailActivity;
import es.telvaro.gazzanet.activities.FavoritosActivity;
import es.telvaro.gazzanet.activities.GuideActivity;
import es.telvaro.gazzanet.activities.MainContainerActivity;
import es.telvaro.gazzanet.data.PersistentData;
import es.telvaro.gazzanet.data.SessionData;
import es.telvaro.gazzanet.stubs.ContentServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Favourites, home tab, teams and push topics (H6), the last three through the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "it")
public class UserChoicesTest {

    private ContentServer server;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = ContentServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void favouritesActionModeDeletesSelection() {
        List<NoticiaItem> saved = new ArrayList<>();
        for (String id : new String[]{"1", "2"}) {
            NoticiaItem item = new NoticiaItem();
            item.setId(id);
            item.setTitulo("Articolo " + id);
            item.setLink("https://www.publisher.example/calcio/articolo-" + id + "/");
            saved.add(item);
        }
        PersistentData.setFavoritos(ctx, saved);
        FavoritosActivity activity = Robolectric.buildActivity(FavoritosActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.favoritos_list);
        shadowOf(Looper.getMainLooper()).idle();

        list.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        findByText(activity.getWindow().getDecorView(), activity.getString(R.string.favoritos_delete)).performClick();
        List<NoticiaItem> left = PersistentData.getFavoritos(ctx);
        assertEquals(1, left.size());
        assertEquals("2", left.get(0).getId());
        assertEquals(1, list.getAdapter().getItemCount());

        // Out of the action mode a tap opens the article.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CMSSingleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", ((NoticiaItem) detail.getParcelableExtra("arg_cms_item")).getId());
    }

    @Test
    public void guideOnceThenHomeTabAndTeamChoices() {
        SessionData.login(ctx, "s-1", "u1", "anna@example.it");
        MainContainerActivity main = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        assertEquals(GuideActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        MainContainerActivity second = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());
        ContentServer.idleMainUntil(() -> {
            try {
                return !main.getPossibleMenuItemInitialTabs().isEmpty();
            } catch (NullPointerException menuNotLoaded) {
                return false;
            }
        }, 20_000);
        SharedPreferences config = ctx.getSharedPreferences("INIT_CONFIGURATION", Context.MODE_PRIVATE);

        // Home tab: the stored choice ("portada" by default) is marked; a tap stores another.
        List<MenuItem> tabs = main.getPossibleMenuItemInitialTabs();
        LinearLayout rows = open(main, "seleccion-homepage", InitialTabItemFragment.class, tabs.size());
        int last = tabs.size() - 1;
        for (int i = 0; i <= last; i++) {
            assertEquals(tabs.get(i).getId().equals("portada"), ((CheckedTextView) rows.getChildAt(i)).isChecked());
        }
        rows.getChildAt(last).performClick();
        assertEquals(tabs.get(last).getId(), config.getString("INITIAL_TAB", null));
        assertTrue(((CheckedTextView) rows.getChildAt(last)).isChecked());

        // Teams: ids stored in list order; dropping the team that was the home tab resets it.
        rows = open(main, "seleccion-squadra", SquadraSelectionFragment.class, 3);
        rows.getChildAt(2).performClick();
        rows.getChildAt(0).performClick();
        assertEquals("101;103", config.getString("SQUADRA_CUORE", ""));
        config.edit().putString("INITIAL_TAB", "101").apply();
        rows.getChildAt(0).performClick();
        assertEquals("103", config.getString("SQUADRA_CUORE", ""));
        assertFalse(config.contains("INITIAL_TAB"));

        // Back on the home, the chosen team has its own tab.
        main.onBackPressed();
        ContentServer.idleMainUntil(() -> !(content(main) instanceof InitialTabItemFragment)
                && findByText(main.getWindow().getDecorView(), "Inter") != null, 20_000);
    }

    @Test
    public void notificationTopicsKeepStateAndRefuseBadNames() {
        SessionData.login(ctx, "s-1", "u1", "anna@example.it");
        MainContainerActivity main = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        ContentServer.idleMainUntil(UEMaster::isInitialized, 20_000);
        SharedPreferences states = ctx.getSharedPreferences("NOTIFICATIONS", Context.MODE_PRIVATE);

        LinearLayout rows = open(main, "notificaciones", NotificationFragment.class, 3);
        SwitchCompat mercato = (SwitchCompat) rows.getChildAt(1);
        assertEquals("mercato", mercato.getText().toString());
        mercato.performClick();
        ContentServer.idleMainUntil(() -> states.getBoolean("mercato", false), 5_000);
        open(main, "seleccion-squadra", SquadraSelectionFragment.class, 3);
        rows = open(main, "notificaciones", NotificationFragment.class, 3);
        assertTrue(((SwitchCompat) rows.getChildAt(1)).isChecked());
        assertFalse(((SwitchCompat) rows.getChildAt(0)).isChecked());

        // A topic name the push service refuses: the switch goes back and the error is shown.
        Edition edition = UEMaster.getMaster(ctx).getEdition();
        String topicsUrl = edition.getUrlNotifServices();
        edition.setUrlNotifServices("https://cdn.example/apps/gazzanet/notifications-invalid.json");
        try {
            open(main, "seleccion-squadra", SquadraSelectionFragment.class, 3);
            rows = open(main, "notificaciones", NotificationFragment.class, 2);
            SwitchCompat bad = (SwitchCompat) rows.getChildAt(1);
            bad.performClick();
            ContentServer.idleMainUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5_000);
            assertFalse(bad.isChecked());
            assertEquals("Invalid topic name: serie a", ShadowToast.getTextOfLatestToast());
            assertFalse(states.contains("serie a"));
        } finally {
            edition.setUrlNotifServices(topicsUrl);
        }
    }

    // --- helpers

    /** Selects a drawer entry of that action type and waits for its rows. */
    private static LinearLayout open(MainContainerActivity main, String actionType, Class<? extends Fragment> type, int rows) {
        MenuItem item = new MenuItem();
        item.setId(actionType);
        item.setActionType(actionType);
        item.setName(actionType);
        main.onMenuItemSelected(item);
        ContentServer.idleMainUntil(() -> type.isInstance(content(main)) && content(main).getView() != null
                && ((ViewGroup) content(main).getView().findViewById(R.id.selection_container)).getChildCount() == rows, 20_000);
        return content(main).getView().findViewById(R.id.selection_container);
    }

    private static Fragment content(MainContainerActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("tag_content");
    }

    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
