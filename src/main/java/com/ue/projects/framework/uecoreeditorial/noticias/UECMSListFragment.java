/*
 * Loads the JSON at getUrl() through the shared connection cache, turns it into a CMSList with the
 * subclass's parseList, and shows it in a RecyclerView built in code, with one new adapter per
 * load. Subclasses supply the URL and the parser and may add ads and row hooks. The host activity,
 * when it implements OnUECMSIndexInteractionListener, is told which menu item is showing and which
 * row was clicked. A network or parse failure shows an empty list instead of an error. The view
 * reference lives only between onCreateView and onDestroyView, which is how late answers are
 * dropped.
 */
package com.ue.projects.framework.uecoreeditorial.noticias;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.squareup.picasso.Picasso;
import com.ue.projects.framework.dfplibrary.dfpparse.datatypes.UEAdItem;
import com.ue.projects.framework.uecmsparser.datatypes.CMSItem;
import com.ue.projects.framework.uecmsparser.datatypes.CMSList;
import com.ue.projects.framework.uecmsparser.datatypes.NoticiaItem;
import com.ue.projects.framework.uecmsparser.datatypes.multimedia.Multimedia;
import com.ue.projects.framework.uecmsparser.datatypes.multimedia.MultimediaImagen;
import com.ue.projects.framework.ueconnectivity.Connections;
import com.ue.projects.framework.ueconnectivity.cache.CacheManager;
import com.ue.projects.framework.ueconnectivity.interfaces.ConnectionResult;
import com.ue.projects.framework.uemenu.datatypes.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import es.telvaro.gazzanet.R;

/** A menu item's news list (getUrl() parsed by parseList) with the ad slots ("huecos") of getAdItems(). */
public abstract class UECMSListFragment extends Fragment {

    /**
     * The key under which createArguments stores the menu item and getMenuItem reads it back.
     */
    protected static final String ARG_MENU_ITEM = "arg_menu_item";

    public interface OnUECMSIndexInteractionListener {
        void onCMSIndexAttached(MenuItem selection);

        void onCMSIndexClicked(CMSList clickedList, int selectedPosition, View view);
    }

    private RecyclerView mRecyclerView;

    /**
     * Subclasses pass this bundle to setArguments before attaching the fragment, because
     * getMenuItem relies on it being there.
     */
    protected static Bundle createArguments(MenuItem item) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_MENU_ITEM, item);
        return args;
    }

    protected MenuItem getMenuItem() {
        // requireArguments throws IllegalStateException when no arguments were set, so onResume
        // and row clicks both need the bundle from createArguments.
        return requireArguments().getParcelable(ARG_MENU_ITEM);
    }

    protected abstract String getUrl();

    /**
     * May return null or throw; refreshData turns either outcome into an empty list.
     */
    protected abstract CMSList parseList(String json);

    /** Called once the list is shown (empty on error). */
    protected void onListLoaded(CMSList list) {
    }

    /** Fills an ad slot once; the ad layer refreshes or hides it through the adapter. */
    protected void onBindHueco(View hueco, UEAdItem item, RecyclerView.Adapter adapter) {
    }

    /** Row actions of a bound news row (position = index in the list). */
    protected void onBindNoticia(View row, int position, CMSItem item) {
    }

    /**
     * By default there are no ad slots, so the adapter holds only news rows.
     */
    protected List<UEAdItem> getAdItems() {
        return Collections.emptyList();
    }

    private OnUECMSIndexInteractionListener getListener() {
        // Evaluated again on each call. It returns null once the fragment is detached, because
        // getActivity() is then null, or when the host does not implement the interface.
        return getActivity() instanceof OnUECMSIndexInteractionListener ? (OnUECMSIndexInteractionListener) getActivity() : null;
    }

    /** The host titles the screen after the list in front (a shown tab page resumes). */
    @Override
    public void onResume() {
        super.onResume();
        if (getListener() != null) {
            getListener().onCMSIndexAttached(getMenuItem());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRecyclerView = new RecyclerView(inflater.getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // A changed row is re-bound in the same holder, so a loaded ad slot keeps its view.
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Loading starts here, after mRecyclerView is set, so showList has a view to fill. Each
        // re-creation of the view loads the list again.
        refreshData();
        return mRecyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference lets showList drop answers that arrive after the view is
        // destroyed.
        mRecyclerView = null;
    }

    /**
     * Public so hosts can reload. Each call ends in showList with the parsed list or an empty one,
     * and it builds a fresh adapter, so the hidden-ad state starts over.
     */
    public void refreshData() {
        Connections.getJsonAsyncFromURLConnection(getActivity(), getUrl(), "UTF-8",
                CacheManager.CacheType.PERSISTENT, Connections.CachePolicy.MODIFICATION_TIME_CHECK, false,
                new ConnectionResult() {
                    @Override
                    public void onConnectionSuccess(String response) {
                        CMSList list = null;
                        try {
                            // Any exception from the subclass parser is caught and logged, so a
                            // bad payload shows an empty list.
                            list = parseList(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        showList(list != null ? list : new CMSList());
                    }

                    @Override
                    public void onConnectionError(int retCode) {
                        // The error code is not passed on: the same empty list is shown as for a
                        // parse failure, and onListLoaded still runs.
                        showList(new CMSList());
                    }
                });
    }

    private void showList(CMSList list) {
        // The answer may come after the view is gone.
        if (mRecyclerView == null) {
            return;
        }
        // A new adapter per load reads getAdItems() again and starts with no hidden slots.
        mRecyclerView.setAdapter(new CMSListArrayAdapter(list, getAdItems()));
        // Runs after the adapter is attached, so the subclass already sees the rows. It is skipped
        // when the view is gone.
        onListLoaded(list);
    }

    public class CMSListArrayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The parsed news list without ads; row clicks report indexes into it.
         */
        private final CMSList mCmsList;
        /**
         * News items and ad items mixed in display order; getItemViewType and onBindViewHolder
         * tell them apart by type.
         */
        private final List<Object> mRows;
        /**
         * Ads reported as failed. bindHueco collapses their rows each time they are bound,
         * including after recycling.
         */
        private final Set<UEAdItem> mHiddenHuecos = new HashSet<>();

        /** An ad goes at its position if within the rows built so far (0..count). */
        public CMSListArrayAdapter(CMSList cmsList, List<UEAdItem> adItems) {
            mCmsList = cmsList;
            mRows = new ArrayList<>(cmsList.getItems());
            if (adItems != null) {
                // Ads are inserted one by one in the given order, and each is checked against the
                // size so far, so earlier ads shift later ones. With 3 news and ads at 1 and 4,
                // the first goes to index 1 (size 4), then 4 <= 4 appends the second at the end.
                // An ad at 5 or at a negative position is dropped.
                for (UEAdItem adItem : adItems) {
                    if (adItem.getPosition() >= 0 && adItem.getPosition() <= mRows.size()) {
                        mRows.add(adItem.getPosition(), adItem);
                    }
                }
            }
        }

        /** Collapses a failed ad's slot; the row stays so the ad's position still names it. */
        public void hideHueco(UEAdItem adItem, View hueco) {
            // Recording the ad first means any later bind of that row, after a scroll or a notify,
            // also collapses it.
            mHiddenHuecos.add(adItem);
            if (hueco != null) {
                // A null view is allowed; the recorded ad then collapses the row at its next bind.
                hueco.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mRows.size();
        }

        /** 1 = ad slot, 0 = news. */
        @Override
        public int getItemViewType(int position) {
            return mRows.get(position) instanceof UEAdItem ? 1 : 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. No holder
            // fields are needed because binding works directly on itemView.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    viewType == 1 ? R.layout.ue_cell_hueco : R.layout.ue_cell_noticia, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object row = mRows.get(position);
            if (row instanceof UEAdItem) {
                bindHueco(holder.itemView, (UEAdItem) row);
            } else {
                // Every non-ad row is cast to CMSItem, since mRows holds only the list's items and
                // the ads.
                bindNoticia(holder.itemView, (CMSItem) row);
            }
        }

        private void bindHueco(View hueco, UEAdItem adItem) {
            boolean hidden = mHiddenHuecos.contains(adItem);
            // Set on every bind because views are recycled: a view collapsed for one ad must get
            // WRAP_CONTENT back when reused for a visible one.
            hueco.getLayoutParams().height = hidden ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
            if (hidden) {
                hueco.setVisibility(View.GONE);
            } else if (hueco.getTag() != adItem) {
                // Filled once per slot: re-binding after the ad layer's notify keeps the loaded ad.
                hueco.setTag(adItem);
                hueco.setVisibility(View.VISIBLE);
                // The adapter is passed so the subclass can later call hideHueco or notify
                // changes.
                onBindHueco(hueco, adItem, this);
            }
        }

        private void bindNoticia(View row, CMSItem item) {
            ((TextView) row.findViewById(R.id.ue_cell_title)).setText(item.getTitulo());
            // The label falls back to the section name when the cintillo is empty. Rows that are
            // not NoticiaItem have no label, and an empty result hides the view.
            String cintillo = null;
            if (item instanceof NoticiaItem) {
                cintillo = ((NoticiaItem) item).getCintillo();
                if (TextUtils.isEmpty(cintillo)) {
                    cintillo = ((NoticiaItem) item).getSectionName();
                }
            }
            TextView cintilloView = row.findViewById(R.id.ue_cell_cintillo);
            cintilloView.setText(cintillo);
            cintilloView.setVisibility(TextUtils.isEmpty(cintillo) ? View.GONE : View.VISIBLE);

            Multimedia thumbnail = item.getThumbnail();
            // Only image thumbnails give a URL; any other multimedia type, or none, hides the
            // image view.
            String imageUrl = thumbnail instanceof MultimediaImagen ? ((MultimediaImagen) thumbnail).getUrl() : null;
            ImageView image = row.findViewById(R.id.ue_cell_image);
            image.setVisibility(TextUtils.isEmpty(imageUrl) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(imageUrl)) {
                Picasso.get().load(imageUrl).placeholder(R.drawable.ic_placeholder).into(image);
            }

            // Counts news items only, not ad rows. With 3 news and an ad at 1, the rows are [n0,
            // ad, n1, n2], so row 2 reports index 1.
            int index = mCmsList.getItems().indexOf(item);
            // The listener is looked up at click time, so a click after detach, or with a host
            // that does not implement the interface, does nothing.
            row.setOnClickListener(v -> {
                if (getListener() != null) {
                    // The detail screen gets the section of this list.
                    v.setTag(getMenuItem());
                    getListener().onCMSIndexClicked(mCmsList, index, v);
                }
            });
            // Called last, so the subclass finds title, label, image and click listener already
            // set and can override any of them.
            onBindNoticia(row, index, item);
        }
    }
}
