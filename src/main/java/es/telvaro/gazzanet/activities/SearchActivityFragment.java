/*
 * Runs title searches against a remote REST endpoint and shows the matches in a RecyclerView under
 * a line with the result count. search builds the request from the URL-encoded query and a start
 * offset, fetches JSON through the connectivity library's persistent cache, and parses each entry
 * into a CMSItem. It then replaces the list when the offset is 0 and appends otherwise. While
 * fewer items are held than the total reported, a "SHOW_MORE" placeholder is kept as the last
 * entry; tapping it calls onShowMoreNews, which requests the next page starting at the real item
 * count. Result taps reach the hosting activity through the SearchActivityListener set in
 * onAttach.
 */
package es.telvaro.gazzanet.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ue.projects.framework.uecmsparser.datatypes.CMSItem;
import com.ue.projects.framework.uecmsparser.datatypes.NoticiaItem;
import com.ue.projects.framework.ueconnectivity.Connections;
import com.ue.projects.framework.ueconnectivity.cache.CacheManager;
import com.ue.projects.framework.ueconnectivity.interfaces.ConnectionResult;
import com.ue.projects.framework.uecoreeditorial.datatype.BlogItem;
import com.ue.projects.framework.uemenu.datatypes.SectionLink;
import com.ue.projects.framework.uemenu.datatypes.StoriesWidget;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.adapter.SearchAdapter;
import es.telvaro.gazzanet.holders.noticias.ShowMoreViewHolder;
import es.telvaro.gazzanet.listeners.NoticiaItemInteractionListener;
import es.telvaro.gazzanet.listeners.SearchActivityListener;
import es.telvaro.gazzanet.parser.GazzanetParse;
import es.telvaro.gazzanet.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Fragment performs the search action and show the results into a RecyclerView.
 */
public class SearchActivityFragment extends Fragment implements NoticiaItemInteractionListener, ShowMoreViewHolder.OnShowMoreListener {

    /**
     * The items shown in the list.
     */
    private List<CMSItem> mResult = new ArrayList<>();

    /**
     * The RecyclerView to show the objects.
     */
    private RecyclerView mRecyclerView;

    /**
     * The adapter of the RecyclerView.
     */
    private SearchAdapter mAdapter;

    /**
     * The activity listener.
     */
    private SearchActivityListener mActivityListener;

    /**
     * The text being searched.
     */
    private String mText;

    /**
     * The TextView to show the results.
     */
    private TextView mTextView;

    /**
     * The total result.
     */
    private int mTotalResults = 0;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment SearchActivityFragment.
     */
    public static SearchActivityFragment newInstance() {
        SearchActivityFragment fragment = new SearchActivityFragment();
        return fragment;
    }

    public SearchActivityFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        // The search callback writes to these views, so results must not arrive before this view
        // has been created.
        mTextView = rootView.findViewById(R.id.search_result_tv);
        mRecyclerView = rootView.findViewById(R.id.recycler_result);
        return rootView;
    }

    public void search(final String text, int from) {
        mText = text;
        String textFormatted;
        try {
            // URLEncoder turns spaces into "+", which is swapped for "%20"; for example "real
            // madrid" becomes "real%20madrid". The fallback only replaces spaces and encodes
            // nothing else.
            textFormatted = URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            textFormatted = text.replaceAll(" ", "%20");
        }
        // The blog id is fixed and from is the start offset; after a first page of ten items, from
        // is 10 and the server is asked for results from the eleventh onward.
        String url = String.format("http://search.news-portal.example/webapi/rest/cerca/titolo?idblog=%s&titolo=%s&start=%s", "6", textFormatted, String.valueOf(from));

        // Connection errors are ignored, so a failed request leaves the list and the count line as
        // they were.
        Connections.getJsonAsyncFromURLConnection(getActivity(),
                url,
                "UTF-8", CacheManager.CacheType.PERSISTENT,
                Connections.CachePolicy.MODIFICATION_TIME_CHECK,
                false,
                new ConnectionResult() {
                    @Override
                    public void onConnectionSuccess(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // optInt yields 0 when "resultsFound" is missing, so no placeholder is
                            // added in that case.
                            mTotalResults = object.optInt("resultsFound");
                            // The count line shows the unencoded text that the user typed.
                            mTextView.setText(getString(R.string.result_search, String.valueOf(mTotalResults), text));

                            List<CMSItem> items = new ArrayList<>();
                            JSONArray results = object.optJSONArray("results");

                            // A missing "results" array gives an empty page, and entries the
                            // parser turns into null are dropped, so a page can hold fewer items
                            // than the server sent.
                            if (results != null) {
                                for (int i = 0; i < results.length(); i++) {
                                    JSONObject resultObject = (JSONObject) results.get(i);
                                    CMSItem item = parseResult(resultObject);

                                    if (item != null) {
                                        items.add(item);
                                    }
                                }
                            }

                            // Offset 0 means a fresh query and replaces the list; any other offset
                            // is a next page and is appended.
                            if (from == 0) {
                                setItemsToList(items);
                            } else {
                                addItemsToList(items);
                            }

                        } catch (JSONException e) {
                            // A malformed response is only logged, though mTotalResults and the
                            // count line may already have been updated.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onConnectionError(int retCode) {

                    }
                });
    }

    /**
     * Sets the list of notices that will be displayed.
     *
     * @param items The notice list.
     */
    private void setItemsToList(List<CMSItem> items) {
        // Example: with 25 results found and a page of 10, 10 < 25 so the placeholder is appended,
        // giving 11 entries. The adapter gets the same list object as mResult, so both see the
        // placeholder.
        mResult = items;

        if (items.size() < mTotalResults) {
            NoticiaItem showMoreItem = new NoticiaItem();
            showMoreItem.setId("SHOW_MORE");
            showMoreItem.setType("SHOW_MORE");
            mResult.add(showMoreItem);
        }

        // The first call builds the adapter, layout manager and animator; later calls swap the
        // list and redraw everything.
        if (mAdapter == null) {
            mAdapter = new SearchAdapter(items, this, this);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setItems(items);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds the more notices.
     *
     * @param items The notice list.
     */
    private void addItemsToList(List<CMSItem> items) {
        // Relies on the last entry being the placeholder, which is the case when a next page is
        // requested from it. Example: 11 entries lose the placeholder, a page of 10 brings 20
        // items, 20 < 25 so setItemsToList adds the placeholder again, giving 21.
        mResult.remove(mResult.size() - 1);
        mResult.addAll(items);
        setItemsToList(mResult);
    }

    /**
     * Parse the resultObject
     *
     * @param resultObject The JSONObject containing the information to parse.
     */
    private CMSItem parseResult(JSONObject resultObject) {
        // A fresh parser instance is created for every result entry.
        return GazzanetParse.newInstance().parseNoticiaObject(getContext(), resultObject, true);
    }

    @Override
    public void onOpinionClick(int position, View v) {
    }

    @Override
    public void onNoticiaClick(int position, View v) {
        // position indexes mResult, which is the list object the adapter shows, so adapter
        // positions match.
        CMSItem mItem = mResult.get(position);
        if (mActivityListener != null) {
            mActivityListener.onNoticiaClicked(mItem);
        }
    }

    @Override
    public void onSectionLinkClick(SectionLink sectionLink) {

    }

    @Override
    public View onCreateViewStoriesWidget(StoriesWidget storiesWidget) {
        return null;
    }

    @Override
    public void onPremiumWidgetItemClick(View view) {

    }

    @Override
    public void onBlogWidgetItemClick(BlogItem blogItem) {

    }

    @Override
    public void onFlexWidgetItemClick(String unitId) {

    }

    @Override
    public void onAlbumClick(int position, View v) {

    }

    @Override
    public void onShareItemClicked(final CMSItem item) {
        Utils.shareCMSItem(getActivity(), item);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener leaves it null, and result taps are then
        // ignored.
        if (context instanceof SearchActivityListener) {
            mActivityListener = (SearchActivityListener) context;
        }
    }

    @Override
    public void onShowMoreNews() {
        // The offset is the number of real items, that is the size minus the placeholder; with 11
        // entries the next request starts at 10.
        search(mText, mResult.size() - 1);
    }
}
