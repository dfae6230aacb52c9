/*
 * Runs the article screens with a local ContentServer answering their downloads. Covered are the
 * CMSDetailActivity pager, CMSSingleDetailActivity, article JSON parsing and the
 * DailymotionViewHolder, Outbrain and Taboola cells. item(n) gives list entries with only a title
 * and link, and parse(n) reads an article's JSON from files under stubs/data and parses it with
 * GazzanetParse. texts() flattens a view tree into its text, and page() finds a pager page
 * fragment by tag, so the assertions can search what is shown. Tests wait with
 * ContentServer.idleMainUntil for asynchronous loads before asserting.
 */
package es.telvaro.gazzanet.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.dailymotion.player.android.sdk.PlayerView;
import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.taboola.android.TBLClassicUnit;
import com.ue.projects.framework.uecmsparser.datatypes.*;
import com.ue.projects.framework.uecmsparser.datatypes.noticia.elements.ElementWebView;
import com.ue.projects.framework.uecoreeditorial.datatype.DailymotionMultimedia;
import com.ue.projects.framework.uemenu.datatypes.MenuItem;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.dfp.taboola.*;
import es.telvaro.gazzanet.holders.noticias.DailymotionViewHolder;
import es.telvaro.gazzanet.holders.noticias.outbrain.*;
import es.telvaro.gazzanet.parser.GazzanetParse;
import es.telvaro.gazzanet.stubs.ContentServer;
import es.telvaro.gazzanet.utils.GazzanetHTMLUtils;

import java.nio.file.*;
import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/** Article reader: pager, single article, both body forms, video, Outbrain and Taboola cells. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ArticleDetailTest {

    private static final String ARTICLES = "https://www.publisher.example/calcio/articolo-";
    /**
     * A new server starts for each test instance and is stopped in tearDown.
     */
    private final ContentServer server = ContentServer.start();

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * For example, n = 2 links to ".../articolo-2/", the URL the pager loads that page from.
     */
    private static NoticiaItem item(int n) {
        NoticiaItem item = new NoticiaItem();
        item.setTitulo("Titolo " + n);
        item.setLink(ARTICLES + n + "/");
        return item;
    }

    private NoticiaItem parse(int n) throws Exception {
        // The file path mirrors the article URL with "json" appended, the same URL passed to the
        // parser.
        String json = Files.readString(Path.of("stubs/data/www.publisher.example/calcio/articolo-" + n + "/json"));
        return (NoticiaItem) GazzanetParse.newInstance().parseItem(RuntimeEnvironment.getApplication(), json, false, ARTICLES + n + "/json");
    }

    /** What a view tree (or null) shows: its texts, and "<web>" for a web view. */
    private static String texts(View view) {
        // A TextView, including subclasses such as buttons, contributes its text plus a newline
        // and is not searched further.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        // A WebView's content is not in TextViews, so it adds "<web>"; being a ViewGroup, its
        // children are still visited.
        StringBuilder all = new StringBuilder(view instanceof WebView ? "<web>" : "");
        // The loop condition rechecks ViewGroup, so a plain view adds no text.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static Fragment page(CMSDetailActivity activity, int position) {
        // ViewPager2's FragmentStateAdapter tags each page "f" plus its item id, which by default
        // is the position. A page not yet created gives null.
        return activity.getSupportFragmentManager().findFragmentById(R.id.detail_content)
                .getChildFragmentManager().findFragmentByTag("f" + position);
    }

    private static String pageTexts(CMSDetailActivity activity, int position) {
        Fragment page = page(activity, position);
        // An uncreated page reads as empty text, so the polling calls keep waiting instead of
        // failing.
        return page == null ? "" : texts(page.getView());
    }

    private static DailymotionViewHolder videoCell(CMSDetailActivity host, DailymotionMultimedia video, boolean visible) {
        // The visibility flag goes to both creation and binding; false gives a GONE cell.
        DailymotionViewHolder cell = DailymotionViewHolder.onCreateViewHolder(new FrameLayout(host), false, visible);
        // The activity serves as every listener the cell needs.
        cell.onBindViewHolder(host, video, null, "calcio", host, host, host, visible);
        return cell;
    }

    @Test
    public void reading_pagerShowsArticleJsonAndCountsSwipes() {
        CMSList list = new CMSList();
        for (int n = 1; n <= 3; n++) list.add(item(n));
        MenuItem section = new MenuItem();
        section.setId("calcio");
        section.setName("Calcio");
        // The list travels in the intent with the initial position and the section.
        CMSDetailActivity activity = Robolectric.buildActivity(CMSDetailActivity.class, new Intent().putExtra("arg_cms_list", list)
                .putExtra("arg_initial_position", 1).putExtra("arg_selection_selected", section)).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.detail_pager);
        assertEquals(1, pager.getCurrentItem());
        // Position 1 is item(2), so its page loads articolo-2's JSON.
        ContentServer.idleMainUntil(() -> pageTexts(activity, 1).contains("nuovo centravanti"), 5000);
        String shown = pageTexts(activity, 1);
        // Title and author from the JSON, neighbour titles from the pager.
        assertTrue(shown, shown.contains("Milan chiude") && shown.contains("Luca Verdi") && shown.contains("Titolo 1") && shown.contains("Titolo 3"));
        // The counter is reset so that one swipe gives an exact count.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("SWIPES_TO_INTERSTITIAL", 0).commit();
        pager.setCurrentItem(2, false);
        // Position 2 is item(3), whose body is a single web element.
        ContentServer.idleMainUntil(() -> pageTexts(activity, 2).contains("<web>"), 5000);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("SWIPES_TO_INTERSTITIAL", -1));
        assertFalse(pageTexts(activity, 2).contains("›"));
        // The Outbrain stand-in has no recommendations: no cell.
        assertNull(page(activity, 1).getView().findViewById(R.id.noticia_detail_outbrain_cell_container));

        // A recommendation opens in the app's web view.
        OutbrainCMSItemViewHolder holder = (OutbrainCMSItemViewHolder) OutbrainCMSItemViewHolder.onCreateViewHolderOutbrainCMSItem(new FrameLayout(activity));
        OutbrainCMSItem outbrain = new OutbrainCMSItem();
        outbrain.setCmsItems(new ArrayList<>(List.of(new OBRecommendation("Primo", "A", "Fonte", "", "https://rec.example/1"),
                new OBRecommendation("Secondo", "B", "Fonte", "", "https://rec.example/2"))));
        holder.onBindViewHolderOutbrainCMSItems(outbrain, (OutbrainCMSItem.OnOutbrainItemClickListener) page(activity, 2));
        ViewGroup rows = holder.itemView.findViewById(R.id.noticia_detail_outbrain_cell_container);
        assertEquals(2, rows.getChildCount());
        // The second row sends its title and URL on as the opened MenuItem's name and URL.
        rows.getChildAt(1).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        MenuItem opened = web.getParcelableExtra("current_selected_item");
        assertEquals(GazzanetWebViewActivity.class.getName() + " Secondo https://rec.example/2",
                web.getComponent().getClassName() + " " + opened.getName() + " " + opened.getUrl());
    }

    @Test
    public void singleArticle_fromLaunchLink_backOpensMain_upReturnsHome() {
        // Opened by article URL in a new, cleared task, with "notificaciones/0" as the origin.
        CMSSingleDetailActivity activity = Robolectric.buildActivity(CMSSingleDetailActivity.class, new Intent()
                .putExtra("arg_url_cms_item", ARTICLES + "3/").putExtra("arg_from", "notificaciones/0").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)).setup().get();
        ContentServer.idleMainUntil(() -> texts(activity.findViewById(R.id.detail_list)).contains("<web>"), 5000);
        // The action bar shows the section name "Calcio".
        assertEquals("Calcio", activity.getSupportActionBar().getTitle());
        // With no screen under it in the task, back starts MainContainerActivity and finishes this
        // one.
        activity.onBackPressed();
        assertEquals(MainContainerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // From search (an item, no new task): up gives result 3 and opens nothing.
        CMSSingleDetailActivity fromSearch = Robolectric.buildActivity(CMSSingleDetailActivity.class,
                new Intent().putExtra("arg_cms_item", item(2))).setup().get();
        fromSearch.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(3, shadowOf(fromSearch).getResultCode());
        assertNull(shadowOf(fromSearch).getNextStartedActivity());
    }

    @Test
    public void articleJson_bothBodyForms() throws Exception {
        NoticiaItem web = parse(3);
        // The web form yields one paragraph holding one element with the article HTML.
        assertEquals(1, web.getTexto().size());
        assertTrue(((ElementWebView) web.getTexto().get(0).getElements().get(0)).getHtml().contains("Buone notizie per Inzaghi"));

        NoticiaItem native2 = parse(2);
        DailymotionMultimedia video = (DailymotionMultimedia) native2.getMultimedia().get("x8abc12");
        List<Object> elements = new ArrayList<>();
        native2.getTexto().forEach(p -> elements.addAll(p.getElements()));
        assertEquals(3, elements.size());
        // The body holds the same instance stored under "x8abc12" in the multimedia map, not a
        // copy.
        assertSame(video, elements.get(1));

        // Each element named by the second argument is replaced by "##VIDEO_<id>##", whether it is
        // self-closing or has content, taking the id from data-ue-idvideo or id-video. Each marker
        // is mapped back to its id.
        Map<String, Object> replaced = GazzanetHTMLUtils.replaceHtmlEntitiesWhitIdentifiers("<p>a</p><v data-ue-idvideo='k1'/><p>b</p><v id-video=\"k2\">x</v>", "v");
        assertEquals("<p>a</p>##VIDEO_k1##<p>b</p>##VIDEO_k2##", replaced.get("replacedHtmlString"));
        assertEquals("k2", ((Map<?, ?>) replaced.get("htmlReplacements")).get("##VIDEO_k2##"));
        // Without such tags, the result has no "htmlReplacements" entry at all.
        assertFalse(GazzanetHTMLUtils.replaceHtmlEntitiesWhitIdentifiers("<p>a</p>", "v").containsKey("htmlReplacements"));
    }

    @Test
    public void cells_videoRulesAndTaboolaClicks() {
        // An empty intent is enough when the activity only hosts cells.
        CMSDetailActivity host = Robolectric.buildActivity(CMSDetailActivity.class, new Intent()).setup().get();
        DailymotionMultimedia video = new DailymotionMultimedia();
        video.setVideoId("x8abc12");
        assertEquals(View.GONE, videoCell(host, video, false).itemView.getVisibility());

        DailymotionViewHolder cell = videoCell(host, video, true);
        ViewGroup inCell = cell.itemView.findViewById(R.id.dailymotion_container);
        // The player is added asynchronously, so the test waits for it.
        ContentServer.idleMainUntil(() -> inCell.getChildCount() == 1, 2000);
        PlayerView player = (PlayerView) inCell.getChildAt(0);
        assertEquals(R.id.dm_player_web_view, player.getId());
        assertTrue(player.getPlayerParameters().getAdParams().get("keyvalues").endsWith("&limitedads=1"));

        // Fullscreen moves the player into the activity's fullscreen container and hides the
        // toolbar.
        cell.switchFullscreen(host, host);
        assertSame(host.getFullscreenContainer(), player.getParent());
        assertEquals(View.GONE, host.findViewById(R.id.toolbar).getVisibility());
        // Back first leaves fullscreen: the player returns to the cell, the toolbar shows and the
        // activity stays open.
        host.onBackPressed();
        assertSame(inCell, player.getParent());
        assertEquals(View.VISIBLE, host.findViewById(R.id.toolbar).getVisibility());
        assertFalse(host.isFinishing());

        // An empty video id makes the cell show its error layout.
        video.setVideoId("");
        View failing = videoCell(host, video, true).itemView;
        ContentServer.idleMainUntil(() -> failing.findViewById(R.id.error_message_layout).getVisibility() == View.VISIBLE, 2000);
        // Reloaded with a video: the first creation's timeout must not build a second player.
        video.setVideoId("x8abc12");
        failing.findViewById(R.id.dailymotion_reload).performClick();
        ViewGroup reloaded = failing.findViewById(R.id.dailymotion_container);
        ContentServer.idleMainUntil(() -> reloaded.getChildCount() == 1, 2000);
        View firstPlayer = reloaded.getChildAt(0);
        // Advancing the clock 11 s lets pending delayed main-thread work run; the container must
        // still hold the first player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertSame(firstPlayer, reloaded.getChildAt(0));

        // Taboola: an organic item opens the article in the app, a sponsored one is left to the SDK.
        TaboolaFeedViewHolder holder = TaboolaFeedViewHolder.Companion.onCreateViewHolder(new FrameLayout(host));
        // Bound with an article URL, so organic items can be matched to in-app articles.
        holder.onBindViewHolder(new TaboolaCMSItem(ARTICLES + "1/", "article", "Below Article", "thumbs-feed-01"));
        TBLClassicUnit unit = (TBLClassicUnit) ((ViewGroup) holder.itemView.findViewById(R.id.container__taboola)).getChildAt(0);
        // A sponsored click returns true and starts nothing.
        assertTrue(unit.getClassicListener().onItemClick("p", "1", "https://ads.example/x", false, null));
        assertNull(shadowOf(host).getNextStartedActivity());
        assertFalse(unit.getClassicListener().onItemClick("p", "2", ARTICLES + "2/", true, null));
        Intent article = shadowOf(host).getNextStartedActivity();
        // The opened URL gets "json" appended ("2/" becomes "2/json"), with "taboola" as the
        // origin.
        assertEquals(CMSSingleDetailActivity.class.getName() + " " + ARTICLES + "2/json taboola",
                article.getComponent().getClassName() + " " + article.getStringExtra("arg_url_cms_item") + " " + article.getStringExtra("arg_from"));
    }
}
