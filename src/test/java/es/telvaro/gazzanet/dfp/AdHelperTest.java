/*
 * Checks the ad layer in five areas: parsing the ad-unit structure through ParseDFPTask, and
 * looking up ad units and positions by section path and model. It also covers the dynamic
 * targeting params, the swipe counter kept in default SharedPreferences under
 * SWIPES_TO_INTERSTITIAL, and the collapse of a banner slot whose ad failed. parse runs the task
 * and idles the main looper until its callback fires, so each assertion after it sees the newly
 * parsed structure. The parsed structure is read back through static and getInstance accessors,
 * which is why parsing an empty structure changes the swipe threshold checked afterwards.
 */
package es.telvaro.gazzanet.dfp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ue.projects.framework.dfplibrary.dfpparse.datatypes.UEAdItem;
import com.ue.projects.framework.dfplibrary.dfpparse.utils.UEDFPStructureContainer;
import com.ue.projects.framework.uemenu.datatypes.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import es.telvaro.gazzanet.fragments.PortadillaListFragment;
import es.telvaro.gazzanet.fragments.PortadillaListFragmentTest;
import es.telvaro.gazzanet.parser.ParseDFPTask;
import es.telvaro.gazzanet.stubs.ContentServer;
import es.telvaro.gazzanet.utils.DidomiUtils;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {

    /**
     * A live activity for requestFullScreenAds, and the default preferences whose counter that
     * call is expected to change.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

    private static Boolean parse(String json) {
        // A one-element array lets the lambda store the result; null means the callback has not
        // run yet, which is what the wait polls for.
        Boolean[] result = new Boolean[1];
        new ParseDFPTask(json, r -> result[0] = r).execute(RuntimeEnvironment.getApplication());
        ContentServer.idleMainUntil(() -> result[0] != null, 5000);
        return result[0];
    }

    private static Boolean parseServedStructure() throws Exception {
        // The path is relative, so it resolves against the working directory the tests run from.
        return parse(Files.readString(Paths.get("stubs/data/cdn.example/apps/gazzanet/dfp-android.json")));
    }

    /** Sets the swipe counter, makes one request and returns the counter after it. */
    private int swipe(int counter) {
        // commit writes synchronously, so the counter is in place before requestFullScreenAds
        // runs.
        prefs.edit().putInt("SWIPES_TO_INTERSTITIAL", counter).commit();
        // An empty URL and a null listener: only the counter left behind is observed here.
        AdHelper.getInstance().requestFullScreenAds(activity, "calcio/serie-a", "portada", "", null);
        return prefs.getInt("SWIPES_TO_INTERSTITIAL", -1);
    }

    @Test
    public void parseLookupFallbackLimitedAdsAndSwipeRule() throws Exception {
        // Null input and truncated JSON both come back as false through the callback instead of
        // throwing.
        assertFalse(parse(null));
        assertFalse(parse("{\"adUnits\":[{\"name\":"));
        assertTrue(parseServedStructure());
        assertTrue(AdHelper.isDFPStructureAvailable());
        assertEquals("3", UEDFPStructureContainer.getInstance().getConfigurationValue("swipeInterstitial"));

        // With the served structure, calcio/serie-a resolves to the calcio unit with portadilla
        // ads at positions 3 and 8, while motori/f1 resolves to motori_f1 with no positions.
        assertEquals("calcio", AdHelper.getValidAdUnit("", "calcio/serie-a", false));
        assertArrayEquals(new Integer[]{3, 8}, AdHelper.getInstance().getAdsPositionsByModel("calcio/serie-a", "portadilla"));
        assertEquals("motori_f1", AdHelper.getValidAdUnit("", "motori/f1", false));
        assertEquals(0, AdHelper.getInstance().getAdsPositionsByModel("motori/f1", "portadilla").length);

        UEAdItem item = AdHelper.getInstance().getCustomByModelInOrder("portada", "portada", "interstitial", 0);
        assertNotNull(item);
        // Pins the consent state this environment starts in, so the limitedads value checked below
        // is tied to it.
        assertFalse(DidomiUtils.INSTANCE.isAllGranted());
        AdHelper.getInstance().addDinamicParams(item);
        assertEquals("1", item.getParams().getString("limitedads"));
        assertEquals("inter", item.getParams().getString("pos"));

        // The swipe counter requests at the configured value (else 20) and resets.
        assertEquals(3, swipe(2));
        // With swipeInterstitial 3: from 2 the call raises the counter to 3; from 3 it reaches the
        // value and resets to 0.
        assertEquals(0, swipe(3));
        // An empty adUnits list leaves no configured value, so the threshold of 20 applies: 19
        // becomes 20, and 20 resets to 0.
        parse("{\"adUnits\":[]}");
        assertEquals(20, swipe(19));
        assertEquals(0, swipe(20));
    }

    @Test
    public void aFailedFullScreenAdReportsNotLoaded() throws Exception {
        parseServedStructure();
        // A counter far above the configured value of 3, so this call reaches the full-screen
        // request and reports through the listener.
        prefs.edit().putInt("SWIPES_TO_INTERSTITIAL", 9999).commit();
        Boolean[] loaded = new Boolean[1];
        AdHelper.getInstance().requestFullScreenAds(activity, "portada", "portada", "https://www.news-site.example", new AdHelper.FullscreenAdsListener() {
            @Override
            public void onLoaded(boolean hasBeenLoaded) {
                loaded[0] = hasBeenLoaded;
            }

            @Override
            public void onClosed() {
            }
        });
        // The test expects onLoaded with false here; onClosed is left empty because it is not part
        // of the check.
        ContentServer.idleMainUntil(() -> loaded[0] != null, 10000);
        assertFalse(loaded[0]);
    }

    @Test
    public void aSectionListWithBannerSlotsOpensAndCollapsesTheFailedSlot() throws Exception {
        parseServedStructure();
        // Started only for this test and stopped in finally, so a failed wait does not leave it
        // running.
        ContentServer server = ContentServer.start();
        try {
            MenuItem section = new MenuItem();
            section.setId("calcio");
            section.setAdModel("portadilla");
            section.setUrlJSON("https://feeds.example/fragments/network.example/j/json/calcio.json");
            // With adModel portadilla the list reserves ad rows; the one checked is at position 3,
            // the first position returned for calcio above.
            PortadillaListFragment list = PortadillaListFragment.newInstance(section, true);
            // Host is used because it implements the fragment's data listener, as the home
            // activity does.
            Robolectric.buildActivity(PortadillaListFragmentTest.Host.class).setup().get()
                    .getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
            // The fragment's root view is the RecyclerView itself.
            RecyclerView rows = (RecyclerView) list.requireView();
            // The slot at position 3 collapses once the ad SDK reports its failure.
            ContentServer.idleMainUntil(() -> rows.getChildCount() > 3 && rows.getChildAt(3).getLayoutParams().height == 0, 10000);
            // The row is hidden with zero height and GONE rather than removed, so it stays child
            // 3.
            assertEquals(View.GONE, rows.getChildAt(3).getVisibility());
        } finally {
            server.stop();
        }
    }
}
