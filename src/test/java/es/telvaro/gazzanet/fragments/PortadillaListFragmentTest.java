/*
 * Builds the home tab fragment from a hand-made menu item with three child tabs, plus one team tab
 * and one affiliate tab, and hosts it in Host. It then follows the home feed to the screen and to
 * PersistentData. Host makes every tab page a PortadillaListFragment. It forwards the highlighted,
 * item and video lists to a MainContainerActivity built without its lifecycle, whose handlers
 * store them. The test waits until the home page's RecyclerView has an adapter, then checks row
 * titles, the favourite star and the three stored lists. ContentServer runs for the length of each
 * test.
 */
package es.telvaro.gazzanet.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ue.projects.framework.uecmsparser.datatypes.CMSItem;
import com.ue.projects.framework.uemenu.datatypes.MenuItem;
import com.ue.projects.framework.uemenu.fragments.TabsFragment;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.activities.MainContainerActivity;
import es.telvaro.gazzanet.data.PersistentData;
import es.telvaro.gazzanet.stubs.ContentServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Home without the drawer: EMTabsFragment (menu tabs, then team and affiliate tabs) ->
 * PortadillaListFragment of the home feed -> the lite lists MainContainerActivity saves.
 */
@RunWith(RobolectricTestRunner.class)
public class PortadillaListFragmentTest {

    /**
     * The feeds' base URL; each tab's urlJSON is this plus a file name.
     */
    private static final String FEEDS = "https://feeds.example/fragments/network.example/j/json/";

    /** Builds list pages as MainContainerActivity does and hands the home's parts to it. */
    public static class Host extends FragmentActivity implements TabsFragment.OnTabsFragmentListener,
            PortadillaListFragment.OnPortadaDataLoadedListener {
        /**
         * Built but not set up, so none of its lifecycle runs and only its data handlers are
         * called.
         */
        final MainContainerActivity main = Robolectric.buildActivity(MainContainerActivity.class).get();

        @Override
        public Fragment OnTabsFragmentPageLoad(MenuItem tab) {
            // Every tab page, whatever its actionType, becomes a list page, built with the same
            // flag as in the ad test.
            return PortadillaListFragment.newInstance(tab, true);
        }

        /**
         * Tab selection and attach play no part in what this test checks, so both do nothing.
         */
        @Override
        public void onTabSelected(MenuItem item, boolean fromFragment) {
        }

        @Override
        public void onTabsFragmentAttached(MenuItem selection) {
        }

        /**
         * These forwards write the DestacadasList, PortadaNewsList and PortadaVideoList entries
         * read at the end of the test.
         */
        @Override
        public void onDestacadasLoaded(List<CMSItem> items) {
            main.onDestacadasLoaded(items);
        }

        @Override
        public void onItemsLoaded(List<CMSItem> items) {
            main.onItemsLoaded(items);
        }

        @Override
        public void onVideosLoaded(List<CMSItem> items) {
            main.onVideosLoaded(items);
        }
    }

    private ContentServer server;

    @Before
    public void setUp() {
        server = ContentServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeTabsShowTheFeedNewsAndSaveLiteLists() throws Exception {
        // The parent holds the three menu tabs; team tab 101 and affiliate tab 7 are passed to
        // newInstance separately and appear after them.
        MenuItem parent = tab("tabs-portada", "Home", "tabs_android", "");
        parent.setChildren(new ArrayList<>(Arrays.asList(tab("portada", "Prima pagina", "portada", FEEDS + "portada.json"),
                tab("calcio", "Calcio", "noticias", FEEDS + "calcio.json"), tab("mercato", "Mercato", "noticias", FEEDS + "mercato.json"))));
        EMTabsFragment tabs = EMTabsFragment.newInstance(parent, Arrays.asList(tab("101", "Juventus", "noticias", FEEDS + "101.json"),
                tab("7", "Tutto Juve", "noticias", FEEDS + "affiliati/affiliato7.json")));
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // commitNow makes the tab strip exist before it is read on the next lines.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();

        ViewGroup strip = tabs.requireView().findViewById(R.id.ue_tabs_strip);
        // Id 0 reads each strip child itself: three menu tabs, then the team tab, then the
        // affiliate tab, five in all.
        assertEquals(Arrays.asList("Prima pagina", "Calcio", "Mercato", "Juventus", "Tutto Juve"), texts(strip, 0));

        // Pages load asynchronously, so the wait needs a list page with a view and an adapter set
        // on its RecyclerView.
        ContentServer.idleMainUntil(() -> home(tabs) != null && ((RecyclerView) home(tabs).requireView()).getAdapter() != null, 10000);
        PortadillaListFragment home = home(tabs);
        // Probes carrying only an id still compare equal for portada and unequal for calcio, so
        // the match holds without name, type or URL.
        assertTrue(home.isTheSameItem(tab("portada", "", "", "")));
        assertFalse(home.isTheSameItem(tab("calcio", "", "", "")));
        // The feed's 6 news in order; its 2 galleries are left out.
        assertEquals(Arrays.asList("Juve, vittoria al 90' contro il Torino", "Mercato: il Milan chiude per il nuovo attaccante",
                "Inter, Inzaghi ritrova i titolari per la trasferta", "Serie A, il calendario della prossima giornata",
                "Napoli, allenamento a porte aperte", "Roma, rinnovo vicino per il capitano"),
                texts((RecyclerView) home.requireView(), R.id.ue_cell_title));
        // The first row's star saves it in the favourites, once.
        View star = ((RecyclerView) home.requireView()).getChildAt(0).findViewById(R.id.preferito);
        star.performClick();
        star.performClick();
        // Read from storage rather than from the view, so it checks what was persisted after both
        // taps.
        assertEquals(1, PersistentData.getFavoritos(host).size());
        assertEquals("Juve, vittoria al 90' contro il Torino", PersistentData.getFavoritos(host).get(0).getTitulo());

        // Highlighted = the first 5 news, items = the rest, videos = the video bar (1 kept).
        assertEquals(5, new JSONArray(PersistentData.getString(host, "DestacadasList")).length());
        assertEquals(1, new JSONArray(PersistentData.getString(host, "PortadaNewsList")).length());
        JSONArray video = new JSONArray(PersistentData.getString(host, "PortadaVideoList"));
        assertEquals(1, video.length());
        // Matched on the serialized text, so no field name of the stored JSON is assumed.
        assertTrue(video.toString().contains("Gli highlights di Juve-Torino"));
    }

    /**
     * Other MenuItem fields keep their defaults here, adModel included, which AdHelperTest sets
     * for its ad slots.
     */
    private static MenuItem tab(String id, String name, String actionType, String urlJSON) {
        MenuItem item = new MenuItem();
        item.setId(id);
        item.setName(name);
        item.setActionType(actionType);
        item.setUrlJSON(urlJSON);
        return item;
    }

    private static PortadillaListFragment home(EMTabsFragment tabs) {
        // Returns the first list page that has a view, taken to be home since it is the first tab;
        // isTheSameItem in the test confirms it. Returns null while no page is ready.
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            if (page instanceof PortadillaListFragment && page.getView() != null) {
                return (PortadillaListFragment) page;
            }
        }
        return null;
    }

    /** The texts of the children (or of their view with the given id), laid out in a tall box. */
    private static List<String> texts(ViewGroup group, int id) {
        // RecyclerView only has children for rows it has laid out, so the group is laid out 1080
        // by 20000 before reading.
        group.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        group.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Children lacking the id, or whose view is not a TextView, are skipped rather than
            // failing.
            View child = id == 0 ? group.getChildAt(i) : group.getChildAt(i).findViewById(id);
            if (child instanceof TextView) {
                texts.add(((TextView) child).getText().toString());
            }
        }
        return texts;
    }
}
