package es.telvaro.gazzanet.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ue.projects.framework.dfplibrary.dfpparse.datatypes.UEAdItem;
import com.ue.projects.framework.uecmsparser.datatypes.CMSItem;
import com.ue.projects.framework.uecmsparser.datatypes.CMSList;
import com.ue.projects.framework.uecmsparser.datatypes.NoticiaItem;
import com.ue.projects.framework.uecoreeditorial.noticias.UECMSListFragment;
import com.ue.projects.framework.uemenu.datatypes.MenuItem;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.data.PersistentData;
import es.telvaro.gazzanet.dfp.AdHelper;
import es.telvaro.gazzanet.parser.GazzanetParse;

import java.util.Collections;
import java.util.List;

/**
 * The news list of a section ("noticias") or of the home ("portada"): the menu item's feed,
 * with its banner slots. The home also hands its items to the host's OnPortadaDataLoadedListener.
 */
public class PortadillaListFragment extends UECMSListFragment {

    private static final String ARG_SHOW_ADS = "arg_show_ads";

    /**
     * The first DESTACADAS_COUNT items of the home are its highlighted news; the rest are its items.
     */
    private static final int DESTACADAS_COUNT = 5;

    /**
     * A row's favourite action.
     */
    public interface OnFavoritosClickListener {
        void onFavoritoClick(View clickedView, int position, CMSItem cmsItem);
    }

    /**
     * Receives the parts of the home once its feed is loaded.
     */
    public interface OnPortadaDataLoadedListener {
        void onDestacadasLoaded(List<CMSItem> itemList);

        void onItemsLoaded(List<CMSItem> itemList);

        void onVideosLoaded(List<CMSItem> itemList);
    }

    /**
     * The home feed's video bar, read in parseList (null for other lists).
     */
    private CMSList mVideos;

    public static PortadillaListFragment newInstance(MenuItem item, boolean showAds) {
        PortadillaListFragment fragment = new PortadillaListFragment();
        Bundle args = createArguments(item);
        args.putBoolean(ARG_SHOW_ADS, showAds);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * True when this list shows the given item (same id).
     */
    public boolean isTheSameItem(MenuItem item) {
        return item != null && TextUtils.equals(getMenuItem().getId(), item.getId());
    }

    private boolean isPortada() {
        return TextUtils.equals(getMenuItem().getActionType(), "portada");
    }

    @Override
    protected String getUrl() {
        return getMenuItem().getUrlJSON();
    }

    @Override
    protected CMSList parseList(String json) {
        if (isPortada()) {
            mVideos = GazzanetParse.newInstance().parseVideoList(json);
        }
        // The parser's flag sits in its "expired" slot: true would drop every entry.
        return GazzanetParse.newInstance().parseList(getContext(), json, false);
    }

    /**
     * The home gives the host its first items as highlighted news, the others as items, and the
     * video bar (when the feed has one).
     */
    @Override
    protected void onListLoaded(CMSList list) {
        if (isPortada() && getActivity() instanceof OnPortadaDataLoadedListener) {
            OnPortadaDataLoadedListener listener = (OnPortadaDataLoadedListener) getActivity();
            List<CMSItem> items = list.getItems();
            int destacadas = Math.min(DESTACADAS_COUNT, items.size());
            listener.onDestacadasLoaded(items.subList(0, destacadas));
            listener.onItemsLoaded(items.subList(destacadas, items.size()));
            if (mVideos != null && mVideos.size() > 0) {
                listener.onVideosLoaded(mVideos.getItems());
            }
        }
    }

    /**
     * The banners of this section's ad model, when ads are shown.
     */
    @Override
    protected List<UEAdItem> getAdItems() {
        if (!requireArguments().getBoolean(ARG_SHOW_ADS)) {
            return Collections.emptyList();
        }
        MenuItem item = getMenuItem();
        List<UEAdItem> ads = AdHelper.getInstance().getAdsListByModel(item.getId(), item.getAdModel(), "banner");
        return ads != null ? ads : Collections.<UEAdItem>emptyList();
    }

    @Override
    protected void onBindHueco(View hueco, UEAdItem item, RecyclerView.Adapter adapter) {
        AdHelper.getInstance().startLoadDefaultHuecoList(hueco, item, adapter, false);
    }

    /**
     * The row's star saves the news in the favourites (once per id) and tells the host's
     * OnFavoritosClickListener.
     */
    @Override
    protected void onBindNoticia(View row, int position, CMSItem item) {
        View star = row.findViewById(R.id.preferito);
        star.setVisibility(View.VISIBLE);
        star.setOnClickListener(v -> {
            List<NoticiaItem> favoritos = PersistentData.getFavoritos(v.getContext());
            if (item instanceof NoticiaItem && favoritos.stream().noneMatch(f -> TextUtils.equals(f.getId(), item.getId()))) {
                favoritos.add((NoticiaItem) item);
                PersistentData.setFavoritos(v.getContext(), favoritos);
            }
            if (getActivity() instanceof OnFavoritosClickListener) {
                ((OnFavoritosClickListener) getActivity()).onFavoritoClick(v, position, item);
            }
        });
    }
}
