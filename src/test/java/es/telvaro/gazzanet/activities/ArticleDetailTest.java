package es.telvaro.gazzanet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.dailymotion.player.android.sdk.PlayerView;
import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.taboola.android.TBLClassicUnit;
import com.ue.projects.framework.uecmsparser.datatypes.CMSList;
import com.ue.projects.framework.uecmsparser.datatypes.NoticiaItem;
import com.ue.projects.framework.uecmsparser.datatypes.noticia.elements.ElementWebView;
import com.ue.projects.framework.uecmsparser.datatypes.noticia.elements.ParrafoElement;
import com.ue.projects.framework.uecoreeditorial.datatype.DailymotionMultimedia;
import com.ue.projects.framework.uemenu.datatypes.MenuItem;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.dfp.taboola.TaboolaCMSItem;
import es.telvaro.gazzanet.dfp.taboola.TaboolaFeedViewHolder;
import es.telvaro.gazzanet.holders.noticias.DailymotionViewHolder;
import es.telvaro.gazzanet.holders.noticias.outbrain.OutbrainCMSItem;
import es.telvaro.gazzanet.holders.noticias.outbrain.OutbrainCMSItemViewHolder;
import es.telvaro.gazzanet.parser.GazzanetParse;
import es.telvaro.gazzanet.stubs.ContentServer;
import es.telvaro.gazzanet.utils.GazzanetHTMLUtils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/** Article reader (H5b): pager, single article, both body forms, video, Outbrain and Taboola cells. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ArticleDetailTest {

    private static final String ARTICLES = "https://www.publisher.example/calcio/articolo-";
    private ContentServer server;

    @Before
    public void setUp() {
        server = ContentServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static NoticiaItem item(int n) {
        NoticiaItem item = new NoticiaItem();
        item.setTitulo("Titolo " + n);
        item.setLink(ARTICLES + n + "/");
        return item;
    }

    private static String json(int n) throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/data/www.publisher.example/calcio/articolo-" + n + "/json")), "UTF-8");
    }

    /** What a view tree shows: its texts, and "<web>" for a web view. */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder(view instanceof WebView ? "<web>" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static Fragment page(CMSDetailActivity activity, int position) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.detail_content)
                .getChildFragmentManager().findFragmentByTag("f" + position);
    }

    private static String pageTexts(CMSDetailActivity activity, int position) {
        Fragment page = page(activity, position);
        return page != null && page.getView() != null ? texts(page.getView()) : "";
    }

    @Test
    public void readingJob_pagerShowsArticleJsonAndCountsSwipes() {
        CMSList list = new CMSList();
        for (int n = 1; n <= 3; n++) list.add(item(n));
        MenuItem section = new MenuItem();
        section.setId("calcio");
        section.setName("Calcio");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CMSDetailActivity.class)
                .putExtra("arg_cms_list", list).putExtra("arg_initial_position", 1).putExtra("arg_selection_selected", section);
        CMSDetailActivity activity = Robolectric.buildActivity(CMSDetailActivity.class, intent).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.detail_pager);
        assertEquals(1, pager.getCurrentItem());
        ContentServer.idleMainUntil(() -> pageTexts(activity, 1).contains("nuovo centravanti"), 5000);
        String shown = pageTexts(activity, 1);
        // Title and author from the JSON, neighbour titles from the pager.
        assertTrue(shown, shown.contains("Milan chiude") && shown.contains("Luca Verdi") && shown.contains("Titolo 1") && shown.contains("Titolo 3"));
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("SWIPES_TO_INTERSTITIAL", 0).commit();
        pager.setCurrentItem(2, false);
        ContentServer.idleMainUntil(() -> pageTexts(activity, 2).contains("<web>"), 5000);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("SWIPES_TO_INTERSTITIAL", -1));
        assertFalse(pageTexts(activity, 2).contains("›"));
        // The Outbrain stand-in has no recommendations: no cell.
        assertNull(page(activity, 1).getView().findViewById(R.id.noticia_detail_outbrain_cell_container));

        // An Outbrain recommendation opens in the app's web view.
        OutbrainCMSItemViewHolder holder = (OutbrainCMSItemViewHolder) OutbrainCMSItemViewHolder.onCreateViewHolderOutbrainCMSItem(new FrameLayout(activity));
        OutbrainCMSItem outbrain = new OutbrainCMSItem();
        outbrain.setCmsItems(new ArrayList<>(Arrays.asList(new OBRecommendation("Primo", "A", "Fonte", "", "https://rec.example/1"),
                new OBRecommendation("Secondo", "B", "Fonte", "", "https://rec.example/2"))));
        holder.onBindViewHolderOutbrainCMSItems(outbrain, (OutbrainCMSItem.OnOutbrainItemClickListener) page(activity, 2));
        LinearLayout rows = holder.itemView.findViewById(R.id.noticia_detail_outbrain_cell_container);
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(1).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(GazzanetWebViewActivity.class.getName(), web.getComponent().getClassName());
        MenuItem opened = web.getParcelableExtra("current_selected_item");
        assertEquals("Secondo https://rec.example/2", opened.getName() + " " + opened.getUrl());
    }

    @Test
    public void singleArticle_fromLaunchLink_backOpensMain_upReturnsHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CMSSingleDetailActivity.class)
                .putExtra("arg_url_cms_item", ARTICLES + "3/").putExtra("arg_from", "notificaciones/0")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        CMSSingleDetailActivity activity = Robolectric.buildActivity(CMSSingleDetailActivity.class, intent).setup().get();
        ContentServer.idleMainUntil(() -> texts(activity.findViewById(R.id.detail_list)).contains("<web>"), 5000);
        assertEquals("Calcio", activity.getSupportActionBar().getTitle());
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
        GazzanetParse parse = GazzanetParse.newInstance();
        NoticiaItem web = (NoticiaItem) parse.parseItem(RuntimeEnvironment.getApplication(), json(3), false, ARTICLES + "3/json");
        assertEquals(1, web.getTexto().size());
        assertTrue(((ElementWebView) web.getTexto().get(0).getElements().get(0)).getHtml().contains("Buone notizie per Inzaghi"));

        NoticiaItem native2 = (NoticiaItem) parse.parseItem(RuntimeEnvironment.getApplication(), json(2), false, ARTICLES + "2/json");
        DailymotionMultimedia video = (DailymotionMultimedia) native2.getMultimedia().get("x8abc12");
        List<ParrafoElement> elements = new ArrayList<>();
        native2.getTexto().forEach(p -> elements.addAll(p.getElements()));
        assertEquals(3, elements.size());
        assertSame(video, elements.get(1));

        Map<String, Object> replaced = GazzanetHTMLUtils.replaceHtmlEntitiesWhitIdentifiers("<p>a</p><v data-ue-idvideo='k1'/><p>b</p><v id-video=\"k2\">x</v>", "v");
        assertEquals("<p>a</p>##VIDEO_k1##<p>b</p>##VIDEO_k2##", replaced.get("replacedHtmlString"));
        assertEquals("k2", ((Map<?, ?>) replaced.get("htmlReplacements")).get("##VIDEO_k2##"));
        assertFalse(GazzanetHTMLUtils.replaceHtmlEntitiesWhitIdentifiers("<p>a</p>", "v").containsKey("htmlReplacements"));
    }

    @Test
    public void cells_videoRulesAndTaboolaClicks() {
        CMSDetailActivity host = Robolectric.buildActivity(CMSDetailActivity.class, new Intent()).setup().get();
        FrameLayout parent = new FrameLayout(host);
        DailymotionMultimedia video = new DailymotionMultimedia();
        video.setVideoId("x8abc12");

        DailymotionViewHolder hidden = DailymotionViewHolder.onCreateViewHolder(parent, false, false);
        hidden.onBindViewHolder(host, video, null, "calcio", host, host, host, false);
        assertEquals(View.GONE, hidden.itemView.getVisibility());

        DailymotionViewHolder cell = DailymotionViewHolder.onCreateViewHolder(parent, false, true);
        cell.onBindViewHolder(host, video, null, "calcio", host, host, host, true);
        ViewGroup inCell = cell.itemView.findViewById(R.id.dailymotion_container);
        ContentServer.idleMainUntil(() -> inCell.getChildCount() == 1, 2000);
        PlayerView player = (PlayerView) inCell.getChildAt(0);
        assertEquals(R.id.dm_player_web_view, player.getId());
        assertTrue(player.getPlayerParameters().getAdParams().get("keyvalues").endsWith("&limitedads=1"));

        cell.switchFullscreen(host, host);
        assertSame(host.getFullscreenContainer(), player.getParent());
        assertEquals(View.GONE, host.findViewById(R.id.toolbar).getVisibility());
        host.onBackPressed();
        assertSame(inCell, player.getParent());
        assertEquals(View.VISIBLE, host.findViewById(R.id.toolbar).getVisibility());
        assertFalse(host.isFinishing());

        video.setVideoId("");
        DailymotionViewHolder failing = DailymotionViewHolder.onCreateViewHolder(parent, false, true);
        failing.onBindViewHolder(host, video, null, "calcio", host, host, host, true);
        ContentServer.idleMainUntil(() -> failing.itemView.findViewById(R.id.error_message_layout).getVisibility() == View.VISIBLE, 2000);

        // Taboola: an organic item opens the article in the app, a sponsored one is left to the SDK.
        TaboolaFeedViewHolder holder = TaboolaFeedViewHolder.Companion.onCreateViewHolder(parent);
        holder.onBindViewHolder(new TaboolaCMSItem(ARTICLES + "1/", "article", "Below Article", "thumbs-feed-01"));
        TBLClassicUnit unit = (TBLClassicUnit) ((ViewGroup) holder.itemView.findViewById(R.id.container__taboola)).getChildAt(0);
        assertTrue(unit.getClassicListener().onItemClick("p", "1", "https://ads.example/x", false, null));
        assertNull(shadowOf(host).getNextStartedActivity());
        assertFalse(unit.getClassicListener().onItemClick("p", "2", ARTICLES + "2/", true, null));
        Intent article = shadowOf(host).getNextStartedActivity();
        assertEquals(CMSSingleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(ARTICLES + "2/json taboola", article.getStringExtra("arg_url_cms_item") + " " + article.getStringExtra("arg_from"));
    }
}
