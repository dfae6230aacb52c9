/*
 * Drives the search screen under Robolectric with the it qualifier. Each search types a query into
 * search_et, fires the IME search action and waits. It continues only when the result header names
 * that query and the RecyclerView holds the expected row count. The row helper lays the list out
 * tall before each lookup, so rows added by paging have bound view holders to read or click.
 * ContentServer is started in setUp and stopped in tearDown, so it runs for every search in a
 * test.
 */
package es.telvaro.gazzanet.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ue.projects.framework.uecmsparser.datatypes.CMSItem;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.activities.CMSSingleDetailActivity;
import es.telvaro.gazzanet.activities.SearchActivity;
import es.telvaro.gazzanet.stubs.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Search: SearchActivity -> SearchActivityFragment -> SearchAdapter rows and show-more paging.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "it")
public class SearchAdapterTest {

    /**
     * JUnit makes a new instance for each test method, so setUp fills these fields afresh each
     * time.
     */
    private ContentServer server;
    private SearchActivity activity;
    private RecyclerView results;

    @Before
    public void setUp() {
        // Started before the activity is built, so the server is already running while the
        // activity is set up.
        server = ContentServer.start();
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Looked up once; the adapter is read on every check instead, because the search helper
        // allows it to be null until results arrive.
        results = activity.findViewById(R.id.recycler_result);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void searchPagesTenAtATimeAndOpensTheArticle() {
        // 11 rows for a query with 25 results: the first 10 results plus the trailing row that
        // asks for more.
        search("juve", 11);
        assertEquals("25 risultati per \"juve\"", text(R.id.search_result_tv, activity.findViewById(android.R.id.content)));
        assertEquals("Juve, vittoria al 90' contro il Torino", text(R.id.search_noticia_title, row(0)));
        assertEquals("Calcio", text(R.id.search_noticia_section, row(0)));
        assertEquals("12/05/2024 09:07", text(R.id.search_noticia_date, row(0)));

        // The sentinel row asks for the next page (start = rows - 1), until none is left.
        row(10).performClick();
        // Clicking row 10 asks for start 10 (11 rows minus one), giving 20 results plus the
        // sentinel, 21 rows.
        ContentServer.idleMainUntil(() -> results.getAdapter().getItemCount() == 21, 10000);
        row(20).performClick();
        // From start 20 only 5 of the 25 results remain, so the list ends at 25 rows with no
        // sentinel and row 24 is the last result.
        ContentServer.idleMainUntil(() -> results.getAdapter().getItemCount() == 25, 10000);
        assertEquals("Juve, la maglia della prossima stagione", text(R.id.search_noticia_title, row(24)));

        // The share button inside a row has its own click handling and starts a chooser, not the
        // detail screen.
        row(1).findViewById(R.id.search_noticia_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        // The detail is started for a result, so its request code is read here and the same intent
        // is handed back through receiveResult below.
        row(0).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3741, detail.requestCode);
        assertEquals(CMSSingleDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        CMSItem item = detail.intent.getParcelableExtra("arg_cms_item");
        assertEquals("https://www.publisher.example/calcio/articolo-1/", item.getLink());

        // The detail's result 3 closes the search too.
        shadowOf(activity).receiveResult(detail.intent, 3, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void queryWithoutMatchesEmptiesTheList() {
        search("juve", 11);
        // A second search must replace the rows, not add to them: the wait needs the header to
        // name the new query and the count to go from 11 to 0.
        search("pallavolo", 0);
        assertEquals("0 risultati per \"pallavolo\"", text(R.id.search_result_tv, activity.findViewById(android.R.id.content)));
    }

    /**
     * All three conditions are waited on together, because the header or the count left by an
     * earlier query could match on its own.
     */
    private void search(String query, int rows) {
        EditText field = activity.findViewById(R.id.search_et);
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ContentServer.idleMainUntil(() -> results.getAdapter() != null
                && text(R.id.search_result_tv, activity.findViewById(android.R.id.content)).endsWith("\"" + query + "\"")
                && results.getAdapter().getItemCount() == rows, 10000);
    }

    /** The row at position, laid out in a tall list. */
    private View row(int position) {
        // Measuring and laying out before each lookup binds view holders for rows added since the
        // last layout; the 20000 pixel height leaves room for the rows these tests read.
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1080, 20000);
        return results.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(int id, View parent) {
        // A missing id or a view that is not a TextView makes this throw, failing the test rather
        // than yielding a default text.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
