/*
 * Shows one article in a RecyclerView whose rows form a mixed List<Object>. buildRows assembles
 * the rows from the current NoticiaItem, typeOf maps each to a view type, and the inner adapter
 * binds them with the fragment's helpers. onViewCreated draws what the arguments carry, then
 * loadArticle fetches the JSON. Both the success and the failure path end in showArticle, which
 * marks the page loaded, rebuilds the rows and requests recommendations. fetchOutbrain later
 * inserts its cell in place. Neighbour navigation needs the parent pager fragment, and the video
 * cell needs the hosting detail activity.
 */
package es.telvaro.gazzanet.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;
import com.outbrain.OBSDK.Entities.OBRequest;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.outbrain.OBSDK.Outbrain;
import com.squareup.picasso.Picasso;
import com.ue.projects.framework.uecmsparser.datatypes.NoticiaItem;
import com.ue.projects.framework.uecmsparser.datatypes.multimedia.Multimedia;
import com.ue.projects.framework.uecmsparser.datatypes.multimedia.MultimediaImagen;
import com.ue.projects.framework.uecmsparser.datatypes.multimedia.MultimediaVideo;
import com.ue.projects.framework.uecmsparser.datatypes.noticia.FirmaItem;
import com.ue.projects.framework.uecmsparser.datatypes.noticia.elements.ElementTexto;
import com.ue.projects.framework.uecmsparser.datatypes.noticia.elements.ElementWebView;
import com.ue.projects.framework.ueconnectivity.Connections;
import com.ue.projects.framework.ueconnectivity.cache.CacheManager;
import com.ue.projects.framework.ueconnectivity.interfaces.ConnectionResult;
import com.ue.projects.framework.uecoreeditorial.datatype.DailymotionMultimedia;
import com.ue.projects.framework.uecoreeditorial.datatype.master.UEMaster;
import com.ue.projects.framework.uecoreeditorial.datatype.master.UETaboolaConfig;
import com.ue.projects.framework.uemenu.datatypes.MenuItem;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.activities.CMSDetailActivity;
import es.telvaro.gazzanet.activities.GazzanetWebViewActivity;
import es.telvaro.gazzanet.data.GazzanetMultimediaVideo;
import es.telvaro.gazzanet.dfp.AdHelper;
import es.telvaro.gazzanet.dfp.taboola.TaboolaCMSItem;
import es.telvaro.gazzanet.dfp.taboola.TaboolaFeedViewHolder;
import es.telvaro.gazzanet.holders.noticias.DailymotionViewHolder;
import es.telvaro.gazzanet.holders.noticias.outbrain.OutbrainCMSItem;
import es.telvaro.gazzanet.holders.noticias.outbrain.OutbrainCMSItemViewHolder;
import es.telvaro.gazzanet.parser.GazzanetParse;
import es.telvaro.gazzanet.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * One article: the list item's data at once, then the article JSON (link + "json"), as rows: header,
 * paragraph elements, neighbour titles, then the Outbrain and Taboola cells.
 */
public class NoticiaDetailFragment extends Fragment implements OutbrainCMSItem.OnOutbrainItemClickListener {

    private static final String ARG_ITEM = "arg_item";
    private static final String ARG_URL = "arg_url";
    private static final String ARG_NEXT = "arg_next_title";
    private static final String ARG_PREVIOUS = "arg_previous_title";
    private static final String ARG_SINGLE = "arg_from_single";
    private static final String ARG_SECTION = "arg_id_section";

    /**
     * The first five view types index LAYOUTS, which the adapter's default branch inflates;
     * DAILYMOTION, OUTBRAIN and TABOOLA use their own holders.
     */
    private static final int TYPE_HEADER = 0, TYPE_TEXT = 1, TYPE_IMAGE = 2, TYPE_WEB = 3, TYPE_NAV = 4,
            TYPE_DAILYMOTION = 5, TYPE_OUTBRAIN = 6, TYPE_TABOOLA = 7;
    private static final int[] LAYOUTS = {R.layout.row_detail_header, R.layout.row_detail_text,
            R.layout.row_detail_image, R.layout.row_detail_web, R.layout.row_detail_nav};
    /**
     * Sentinel row for the previous/next bar, matched by identity in typeOf; it carries no data,
     * because the titles are read from the arguments when bound.
     */
    private static final Object NAV_ROW = new Object();

    private NoticiaItem mItem;
    /**
     * Kept apart from mItem so that the list's thumbnail can outlive the swap to the parsed
     * article.
     */
    private String mThumbUrl;
    /** True once the article JSON answered (or failed): the recommendation cells follow then. */
    private boolean mLoaded;
    /**
     * Null until recommendations arrive with at least one entry; buildRows adds the cell only once
     * it is set.
     */
    private OutbrainCMSItem mOutbrain;
    private final DetailAdapter mAdapter = new DetailAdapter();

    public NoticiaDetailFragment() {
        super(R.layout.fragment_noticia_detail);
    }

    /** fromSingle: the single-article screen (titled with the section); the last argument is unused. */
    public static NoticiaDetailFragment newInstance(NoticiaItem item, String nextTitle, String previousTitle,
                                                    boolean fromSingle, String idSection, String unused) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_ITEM, item);
        args.putString(ARG_NEXT, nextTitle);
        args.putString(ARG_PREVIOUS, previousTitle);
        args.putBoolean(ARG_SINGLE, fromSingle);
        args.putString(ARG_SECTION, idSection);
        NoticiaDetailFragment fragment = new NoticiaDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** The article at url (its page or its JSON), for the single-article screen. */
    public static NoticiaDetailFragment newInstanceFromUrl(String url) {
        // Passes no item and sets fromSingle to true, so onViewCreated reads the URL from ARG_URL
        // instead of from the item's link.
        NoticiaDetailFragment fragment = newInstance(null, null, null, true, null, null);
        // newInstance has already set a bundle, so the URL goes into those same arguments.
        fragment.requireArguments().putString(ARG_URL, url);
        return fragment;
    }

    private Bundle args() {
        // The fallback bundle is empty, so the getters return null or false when no arguments were
        // set.
        return getArguments() != null ? getArguments() : new Bundle();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((RecyclerView) view).setAdapter(mAdapter);
        mItem = args().getParcelable(ARG_ITEM);
        mThumbUrl = mItem != null ? imageUrl(mItem.getThumbnail()) : null;
        // Rows are drawn at once from the item passed in; a URL-only instance has a null mItem and
        // starts with an empty list.
        mAdapter.setRows(buildRows());
        String url = mItem != null ? mItem.getLink() : args().getString(ARG_URL);
        if (!TextUtils.isEmpty(url)) {
            // Example: a link ending in "/a.html" is requested as "/a.htmljson", while one already
            // ending in "json" is used unchanged.
            loadArticle(url.endsWith("json") ? url : url + "json");
        }
    }

    /** Downloads and parses the article; on failure the list item's own data stays. */
    private void loadArticle(String url) {
        ConnectionResult result = new ConnectionResult() {
            @Override
            public void onConnectionSuccess(String response) {
                // Parsing needs a context, so it is skipped once the fragment is detached; a
                // result that is not a NoticiaItem keeps the current item.
                Object parsed = isAdded() ? GazzanetParse.newInstance().parseItem(getContext(), response, false, url) : null;
                if (parsed instanceof NoticiaItem) {
                    mItem = (NoticiaItem) parsed;
                    // The JSON seldom has a thumbnail: the list's one stays.
                    String thumb = imageUrl(mItem.getThumbnail());
                    mThumbUrl = TextUtils.isEmpty(thumb) ? mThumbUrl : thumb;
                }
                // Success finishes through the error handler, so both outcomes share its isAdded
                // check and the call to showArticle.
                onConnectionError(0);
            }

            @Override
            public void onConnectionError(int retCode) {
                if (isAdded()) {
                    showArticle();
                }
            }
        };
        // The response is cached with the PERSISTENT type under the MODIFICATION_TIME_CHECK
        // policy; the callbacks check isAdded because they may arrive after the fragment has left.
        Connections.getJsonAsyncFromURLConnection(getContext(), url, "UTF-8", CacheManager.CacheType.PERSISTENT,
                Connections.CachePolicy.MODIFICATION_TIME_CHECK, false, result);
    }

    private void showArticle() {
        // Set before buildRows so that this build already includes the recommendation and Taboola
        // rows.
        mLoaded = true;
        mAdapter.setRows(buildRows());
        // With no item, for example a URL-only article whose download failed, the list stays empty
        // and no title or recommendations follow.
        if (mItem == null) {
            return;
        }
        if (args().getBoolean(ARG_SINGLE)) {
            requireActivity().setTitle(mItem.getCintillo());
        }
        if (!TextUtils.isEmpty(mItem.getLink())) {
            fetchOutbrain(mItem.getLink());
        }
    }

    /** The Outbrain cell appears only when there are recommendations. */
    private void fetchOutbrain(String url) {
        // The request is built from the article link and a fixed widget string; the answer may
        // arrive after the fragment is gone, hence the isAdded check.
        Outbrain.fetchRecommendations(new OBRequest(url, "AR_1"), new RecommendationsListener() {
            @Override
            public void onOutbrainRecommendationsSuccess(OBRecommendationsResponse response) {
                if (isAdded() && !response.getAll().isEmpty()) {
                    mOutbrain = new OutbrainCMSItem();
                    mOutbrain.setCmsItems(response.getAll());
                    // Inserted without rebinding the other rows (the Taboola unit is built on bind).
                    mAdapter.mRows = buildRows();
                    // The new cell sits after the article rows and the navigation bar, and before
                    // any Taboola cell; only its position is announced, so the other holders keep
                    // their binding.
                    mAdapter.notifyItemInserted(mAdapter.mRows.indexOf(mOutbrain));
                }
            }

            // A failure adds no cell, and the page stays as it is.
            @Override
            public void onOutbrainRecommendationsFailure(Exception ex) {
            }
        });
    }

    private List<Object> buildRows() {
        List<Object> rows = new ArrayList<>();
        if (mItem == null) {
            return rows;
        }
        rows.add(mItem);
        // Each paragraph's elements are flattened in order, and elements of classes that typeOf
        // does not know (-1) are dropped, so the adapter never meets an unknown type.
        mItem.getTexto().forEach(parrafo -> parrafo.getElements().stream().filter(element -> typeOf(element) != -1).forEach(rows::add));
        // Dailymotion videos of the item that the text does not place go under the header.
        if (mItem.getMultimedia() != null) {
            // The contains check compares against the rows already built from the text, so a video
            // the text placed is not added twice.
            mItem.getMultimedia().values().stream().filter(media -> media instanceof DailymotionMultimedia && !rows.contains(media))
                    .forEach(media -> rows.add(1, media));
        }
        // The bar appears if either neighbour title is set; bindNav leaves the missing side blank
        // and unclickable.
        if (!TextUtils.isEmpty(args().getString(ARG_PREVIOUS)) || !TextUtils.isEmpty(args().getString(ARG_NEXT))) {
            rows.add(NAV_ROW);
        }
        // The recommendation cells wait for the load so that they always follow the final article
        // rows.
        if (mLoaded) {
            if (mOutbrain != null) {
                rows.add(mOutbrain);
            }
            if (AdHelper.isTaboolaEnable(getContext())) {
                // Page type, placement and mode come from the master configuration, and the unit
                // is tied to the item's link.
                UETaboolaConfig taboola = UEMaster.getMaster(getContext()).getmConfig().getTaboolaConfig();
                rows.add(new TaboolaCMSItem(mItem.getLink(), taboola.getPageType(), taboola.getPlacement(), taboola.getMode()));
            }
        }
        return rows;
    }

    private static int typeOf(Object row) {
        if (row instanceof NoticiaItem) return TYPE_HEADER;
        if (row instanceof ElementTexto) return TYPE_TEXT;
        if (row instanceof MultimediaImagen || row instanceof GazzanetMultimediaVideo) return TYPE_IMAGE;
        if (row instanceof ElementWebView) return TYPE_WEB;
        if (row instanceof DailymotionMultimedia) return TYPE_DAILYMOTION;
        if (row instanceof OutbrainCMSItem) return TYPE_OUTBRAIN;
        if (row instanceof TaboolaCMSItem) return TYPE_TABOOLA;
        // Anything unmatched returns -1, which buildRows uses to filter paragraph elements.
        return row == NAV_ROW ? TYPE_NAV : -1;
    }

    private static String imageUrl(Multimedia media) {
        if (media instanceof MultimediaImagen) return ((MultimediaImagen) media).getUrl();
        // A video yields its preview image URL; any other type, or null, yields null, and
        // loadImage then hides the view.
        return media instanceof MultimediaVideo ? ((MultimediaVideo) media).getImageUrl() : null;
    }

    private static void loadImage(String url, ImageView image) {
        // An empty or null URL hides the image view instead of showing the placeholder.
        image.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            Picasso.get().load(url).placeholder(R.drawable.ic_placeholder).into(image);
        }
    }

    private void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void onOutbrainTitleClickListener(View view, String url) {
        // Title taps go to whichever app handles the URI through ACTION_VIEW.
        openUrl(url);
    }

    @Override
    public void onOutbrainItemClickListener(View view, String title, String url) {
        // Item taps open in the in-app web view activity, wrapped in a new MenuItem that carries
        // only the URL and the title.
        MenuItem menuItem = new MenuItem();
        menuItem.setUrl(url);
        menuItem.setName(title);
        startActivity(new Intent(getActivity(), GazzanetWebViewActivity.class).putExtra("current_selected_item", menuItem));
    }

    /**
     * Reads mItem and mThumbUrl rather than the row object, so after the load the header shows the
     * parsed article. Author names are joined with commas, and empty names are skipped.
     */
    private void bindHeader(View view) {
        ((TextView) view.findViewById(R.id.detail_cintillo)).setText(mItem.getCintillo());
        ((TextView) view.findViewById(R.id.detail_title)).setText(mItem.getTitulo());
        ((TextView) view.findViewById(R.id.detail_date)).setText(mItem.getPublishedAt());
        ((TextView) view.findViewById(R.id.detail_author)).setText(mItem.getFirmas() == null ? "" : mItem.getFirmas().stream()
                .map(FirmaItem::getName).filter(name -> !TextUtils.isEmpty(name)).collect(Collectors.joining(", ")));
        String entradilla = mItem.getEntradilla();
        ((TextView) view.findViewById(R.id.detail_entradilla)).setText(entradilla != null ? Html.fromHtml(entradilla) : null);
        loadImage(mThumbUrl, view.findViewById(R.id.detail_image));
        view.findViewById(R.id.detail_share).setOnClickListener(v -> Utils.shareCMSItem(getActivity(), mItem));
    }

    /** An image, or a video of the publisher's player (play badge; a tap opens the video). */
    private void bindImage(View view, Multimedia media) {
        boolean video = media instanceof GazzanetMultimediaVideo;
        loadImage(imageUrl(media), view.findViewById(R.id.detail_row_image));
        view.findViewById(R.id.detail_row_play).setVisibility(video ? View.VISIBLE : View.GONE);
        // The listener is set to null for images, so a recycled holder that last showed a video
        // does not keep a stale tap.
        view.setOnClickListener(video ? v -> openUrl(((GazzanetMultimediaVideo) media).getVideoUrl()) : null);
    }

    /** Only the pager gives neighbour titles: a tap goes to the previous (-1) or next (+1) article. */
    private void bindNav(TextView view, String titleArg, int format, int delta) {
        String title = args().getString(titleArg);
        view.setText(TextUtils.isEmpty(title) ? "" : getString(format, title));
        // A missing title gives an empty side with no listener. A tap casts the parent fragment to
        // the detail pager, so this bar only works inside it.
        view.setOnClickListener(TextUtils.isEmpty(title) ? null
                : v -> ((CMSDetailActivity.DetailPagerFragment) getParentFragment()).move(delta));
    }

    private class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * setRows replaces the list wholesale; fetchOutbrain also assigns it directly so it can
         * announce a single insertion.
         */
        private List<Object> mRows = new ArrayList<>();

        void setRows(List<Object> rows) {
            mRows = rows;
            // Every row is rebound after a swap, because the rows have no stable ids to diff
            // against.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mRows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return typeOf(mRows.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_DAILYMOTION:
                    return DailymotionViewHolder.onCreateViewHolder(parent, false, true);
                case TYPE_OUTBRAIN:
                    return OutbrainCMSItemViewHolder.onCreateViewHolderOutbrainCMSItem(parent);
                case TYPE_TABOOLA:
                    return TaboolaFeedViewHolder.Companion.onCreateViewHolder(parent);
                default:
                    // Only the first five types reach this branch, so LAYOUTS[viewType] stays in
                    // range; the holder is an anonymous subclass because ViewHolder is abstract.
                    return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(LAYOUTS[viewType], parent, false)) {
                    };
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object row = mRows.get(position);
            View view = holder.itemView;
            // The holder's type equals the row's type, since both come from typeOf at this
            // position.
            switch (holder.getItemViewType()) {
                case TYPE_HEADER:
                    bindHeader(view);
                    break;
                case TYPE_TEXT:
                    ((TextView) view).setText(Html.fromHtml(((ElementTexto) row).getText()));
                    break;
                case TYPE_IMAGE:
                    bindImage(view, (Multimedia) row);
                    break;
                case TYPE_WEB:
                    ((WebView) view).loadDataWithBaseURL(mItem.getLink(), ((ElementWebView) row).getHtml(), "text/html", "UTF-8", null);
                    break;
                case TYPE_NAV:
                    bindNav(view.findViewById(R.id.detail_previous), ARG_PREVIOUS, R.string.detail_previous, -1);
                    bindNav(view.findViewById(R.id.detail_next), ARG_NEXT, R.string.detail_next, 1);
                    break;
                case TYPE_DAILYMOTION:
                    // The detail screens host this fragment and serve the cell's fullscreen.
                    CMSDetailActivity host = (CMSDetailActivity) requireActivity();
                    ((DailymotionViewHolder) holder).onBindViewHolder(host, (DailymotionMultimedia) row,
                            mItem.getFirstVideoPrincipal(), args().getString(ARG_SECTION), host, host, host, true);
                    break;
                case TYPE_OUTBRAIN:
                    ((OutbrainCMSItemViewHolder) holder).onBindViewHolderOutbrainCMSItems((OutbrainCMSItem) row, NoticiaDetailFragment.this);
                    break;
                case TYPE_TABOOLA:
                    ((TaboolaFeedViewHolder) holder).onBindViewHolder((TaboolaCMSItem) row);
                    break;
            }
        }
    }
}
