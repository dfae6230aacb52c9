package com.ue.projects.framework.uecoreeditorial.noticias;

import android.content.Context;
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

/**
 * A news list of one menu item: downloads the feed at getUrl(), parses it with parseList and
 * shows the items with the ad slots ("huecos") of getAdItems() at their positions.
 */
public abstract class UECMSListFragment extends Fragment {

    protected static final String ARG_MENU_ITEM = "arg_menu_item";

    /**
     * Implemented by the host activity.
     */
    public interface OnUECMSIndexInteractionListener {
        void onCMSIndexAttached(MenuItem selection);

        void onCMSIndexClicked(CMSList clickedList, int selectedPosition, View view);
    }

    private OnUECMSIndexInteractionListener mListener;
    private RecyclerView mRecyclerView;

    protected static Bundle createArguments(MenuItem item) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_MENU_ITEM, item);
        return args;
    }

    protected MenuItem getMenuItem() {
        return getArguments() != null ? getArguments().getParcelable(ARG_MENU_ITEM) : null;
    }

    /**
     * The feed URL.
     */
    protected abstract String getUrl();

    /**
     * Turns the feed text into items.
     */
    protected abstract CMSList parseList(String json);

    /**
     * Called once the list is shown (empty on error).
     */
    protected void onListLoaded(CMSList list) {
    }

    /**
     * Fills an ad slot the first time it is bound. The adapter is passed so that the ad layer can
     * refresh or hide the slot.
     */
    protected void onBindHueco(View hueco, UEAdItem item, RecyclerView.Adapter adapter) {
    }

    /**
     * The ad slots of this list; each goes at its own position.
     */
    protected List<UEAdItem> getAdItems() {
        return Collections.emptyList();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnUECMSIndexInteractionListener) {
            mListener = (OnUECMSIndexInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * The host titles the screen after the list in front (a tab page resumes when it is shown).
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mListener != null) {
            mListener.onCMSIndexAttached(getMenuItem());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRecyclerView = new RecyclerView(inflater.getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // A changed row is re-bound in the same holder, so a loaded ad slot keeps its view.
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        return mRecyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRecyclerView = null;
    }

    /**
     * Downloads the feed again and shows it.
     */
    public void refreshData() {
        Connections.getJsonAsyncFromURLConnection(getActivity(), getUrl(), "UTF-8",
                CacheManager.CacheType.PERSISTENT, Connections.CachePolicy.MODIFICATION_TIME_CHECK, false,
                new ConnectionResult() {
                    @Override
                    public void onConnectionSuccess(String response) {
                        CMSList list = null;
                        try {
                            list = parseList(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        showList(list != null ? list : new CMSList());
                    }

                    @Override
                    public void onConnectionError(int retCode) {
                        showList(new CMSList());
                    }
                });
    }

    private void showList(CMSList list) {
        // The answer may come after the view is gone.
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.setAdapter(new CMSListArrayAdapter(list, getAdItems()));
        onListLoaded(list);
    }

    /**
     * Rows of the list: news items and ad slots.
     */
    public class CMSListArrayAdapter extends RecyclerView.Adapter<CMSListArrayAdapter.CellHolder> {

        private static final int TYPE_NOTICIA = 0;
        private static final int TYPE_HUECO = 1;

        private final CMSList mCmsList;
        private final List<Object> mRows;
        private final Set<UEAdItem> mHiddenHuecos = new HashSet<>();

        /**
         * Each ad goes at its position when that is within the rows built so far (0..count).
         */
        public CMSListArrayAdapter(CMSList cmsList, List<UEAdItem> adItems) {
            mCmsList = cmsList;
            mRows = new ArrayList<>(cmsList.getItems());
            if (adItems != null) {
                for (UEAdItem adItem : adItems) {
                    if (adItem.getPosition() >= 0 && adItem.getPosition() <= mRows.size()) {
                        mRows.add(adItem.getPosition(), adItem);
                    }
                }
            }
        }

        /**
         * Hides the slot of an ad that did not load. Its row stays (collapsed) so that the ad's
         * position still names it when the ad layer notifies the change.
         */
        public void hideHueco(UEAdItem adItem, View hueco) {
            mHiddenHuecos.add(adItem);
            if (hueco != null) {
                hueco.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mRows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return mRows.get(position) instanceof UEAdItem ? TYPE_HUECO : TYPE_NOTICIA;
        }

        @NonNull
        @Override
        public CellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CellHolder(LayoutInflater.from(parent.getContext()).inflate(
                    viewType == TYPE_HUECO ? R.layout.ue_cell_hueco : R.layout.ue_cell_noticia, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CellHolder holder, int position) {
            Object row = mRows.get(position);
            if (row instanceof UEAdItem) {
                bindHueco(holder.itemView, (UEAdItem) row);
            } else {
                bindNoticia(holder, (CMSItem) row);
            }
        }

        private void bindHueco(View hueco, UEAdItem adItem) {
            boolean hidden = mHiddenHuecos.contains(adItem);
            hueco.getLayoutParams().height = hidden ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
            if (hidden) {
                hueco.setVisibility(View.GONE);
            } else if (hueco.getTag() != adItem) {
                // Filled once per slot: re-binding after the ad layer's notify keeps the loaded ad.
                hueco.setTag(adItem);
                hueco.setVisibility(View.VISIBLE);
                onBindHueco(hueco, adItem, this);
            }
        }

        private void bindNoticia(CellHolder holder, final CMSItem item) {
            holder.title.setText(item.getTitulo());
            String cintillo = null;
            if (item instanceof NoticiaItem) {
                cintillo = ((NoticiaItem) item).getCintillo();
                if (TextUtils.isEmpty(cintillo)) {
                    cintillo = ((NoticiaItem) item).getSectionName();
                }
            }
            holder.cintillo.setText(cintillo);
            holder.cintillo.setVisibility(TextUtils.isEmpty(cintillo) ? View.GONE : View.VISIBLE);

            Multimedia thumbnail = item.getThumbnail();
            String imageUrl = thumbnail instanceof MultimediaImagen ? ((MultimediaImagen) thumbnail).getUrl() : null;
            if (TextUtils.isEmpty(imageUrl)) {
                holder.image.setVisibility(View.GONE);
            } else {
                holder.image.setVisibility(View.VISIBLE);
                Picasso.get().load(imageUrl).placeholder(R.drawable.ic_placeholder).into(holder.image);
            }

            holder.itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    // The detail screen gets the section of this list.
                    v.setTag(getMenuItem());
                    mListener.onCMSIndexClicked(mCmsList, mCmsList.getItems().indexOf(item), v);
                }
            });
        }

        /**
         * Holder of both row types (the text and image views are null in an ad slot).
         */
        class CellHolder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView cintillo;
            final ImageView image;

            CellHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.ue_cell_title);
                cintillo = itemView.findViewById(R.id.ue_cell_cintillo);
                image = itemView.findViewById(R.id.ue_cell_image);
            }
        }
    }
}
