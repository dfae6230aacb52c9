/*
 * Extends the DFP helper base as a lazily created singleton that maps app section names onto
 * configured ad units, adds a limited-ads parameter when consent is not fully granted, and drives
 * banner, native and interstitial loading. Interstitials are gated by a swipe counter in the
 * default shared preferences. Each request bumps the counter, and once it reaches the configured
 * threshold the request resolves an ad unit, cancels pending full-screen work and hands an item to
 * the base class with a listener that relays load and close events. Banner slots are hidden or
 * shown around load results, and a RecyclerView adapter is refreshed when one is given.
 * checkAdsStructure fetches the ad configuration JSON with Volley, parses it, and caches the raw
 * text to use when a later fetch fails.
 */
package es.telvaro.gazzanet.dfp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdSize;
import com.ue.projects.framework.dfplibrary.dfp.interstitial.InterstitialDFPSingleton;
import com.ue.projects.framework.dfplibrary.dfp.interstitial.OnInterstitialFragmentListener;
import com.ue.projects.framework.dfplibrary.dfp.views.BannerView;
import com.ue.projects.framework.dfplibrary.dfp.views.OnBannerViewListener;
import com.ue.projects.framework.dfplibrary.dfp.views.UEBannerView;
import com.ue.projects.framework.dfplibrary.dfpparse.datatypes.UEAdItem;
import com.ue.projects.framework.dfplibrary.dfpparse.datatypes.UEAdSize;
import com.ue.projects.framework.dfplibrary.dfpparse.datatypes.UEAdUnit;
import com.ue.projects.framework.dfplibrary.dfpparse.utils.UEDFPHelper;
import com.ue.projects.framework.dfplibrary.dfpparse.utils.UEDFPStructureContainer;
import com.ue.projects.framework.ueconnectivity.VolleyConnection;
import com.ue.projects.framework.ueconnectivity.interfaces.VolleyConnectionListener;
import com.ue.projects.framework.uecoreeditorial.datatype.master.UEMaster;
import com.ue.projects.framework.uecoreeditorial.datatype.master.UETaboolaConfig;
import com.ue.projects.framework.uecoreeditorial.noticias.UECMSListFragment;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.data.PersistentData;
import es.telvaro.gazzanet.parser.ParseDFPTask;
import es.telvaro.gazzanet.utils.DidomiUtils;

import java.util.List;

/**
 * The overridden show methods call addDinamicParams before delegating, so the consent parameter is
 * attached whichever entry point a caller uses.
 */
public class AdHelper extends UEDFPHelper {

    private static final String TAG = AdHelper.class.getCanonicalName();
    private static Boolean SHOW_LOG_DFP=false;
    public static final boolean LOAD_AMAZON = false;
    public static final int INTERSTITIAL_LOADED_OK=-1;

    private static AdHelper INSTANCE;

    /**
     * Built on the first call; later calls return the same object, which the static ad unit
     * lookups below also use for validity checks.
     */
    public static AdHelper getInstance(){
        if (INSTANCE == null){
            INSTANCE = new AdHelper();
        }
        return INSTANCE;
    }

    /**
     * Top and bottom use the same vertical dimension. If that resource is missing, neither setter
     * runs and the base class margins stay as they were.
     */
    public void setDefaultMargins(Context context){
        try {
            setDefault_margin_bottom(context.getResources().getDimensionPixelOffset(R.dimen.dfp_margin_vertical));
            setDefault_margin_top(context.getResources().getDimensionPixelOffset(R.dimen.dfp_margin_vertical));
        } catch (Resources.NotFoundException ignored){

        }
    }

    @Override
    protected boolean enableTeadsValidationMode() {
        return false;
    }

    /**
     * Convenience overload with an empty keyword prefix, not forced and no listener; it still
     * counts as a swipe.
     */
    public synchronized void requestFullScreenAds(final FragmentActivity fragmentActivity, String sectionName, final String adUnitName, String contentUrl){
        requestFullScreenAds("", fragmentActivity, sectionName, adUnitName, contentUrl, false);
    }
    public synchronized void requestFullScreenAds(final FragmentActivity fragmentActivity, String sectionName, final String adUnitName, String contentUrl, FullscreenAdsListener fullscreenAdsListener){
        requestFullScreenAds("", fragmentActivity, sectionName, adUnitName, contentUrl, false, fullscreenAdsListener);
    }

    public interface FullscreenAdsListener {
        void onLoaded(boolean hasBeenLoaded);
        void onClosed();
    }

    /**
     * Only shows if user has swiped the amount of time especified in the DFP configuration.
     *
     */
    public synchronized void requestFullScreenAds(String keywordPrefix, final FragmentActivity fragmentActivity, String sectionName, final String adUnitName, String contentUrl, boolean forced){
        requestFullScreenAds(keywordPrefix, fragmentActivity, sectionName, adUnitName, contentUrl, forced, null);
    }

    /**
     * Only shows if user has swiped the amount of time especified in the DFP configuration.
     *
     */
    public synchronized void requestFullScreenAds(String keywordPrefix, final FragmentActivity fragmentActivity, String sectionName, final String adUnitName, String contentUrl, boolean forced, final FullscreenAdsListener fullscreenAdsListener){
        // The swipe counter lives in the default preferences, so it keeps counting across screens
        // and app restarts.
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(fragmentActivity);

        // The threshold comes from the "swipeInterstitial" configuration value. If that value is
        // missing or not a number, 20 is used.
        String swipesConf = UEDFPStructureContainer.getInstance().getConfigurationValue("swipeInterstitial");
        int swipes;
        if (swipesConf!=null){
            try {
                swipes = Integer.valueOf(swipesConf);
            } catch (NumberFormatException e) {
                swipes = 20;
            }
        }else{
            swipes = 20;
        }

        String KEY_SWIPES="SWIPES_TO_INTERSTITIAL";
        // The stored count is read before it is incremented. With a threshold of 20, calls see 0
        // through 19 without showing anything, and the 21st call sees 20 and triggers the
        // interstitial. The counter is then reset, so each cycle is 21 calls long.
        int numSwipes = defaultSharedPreferences.getInt(KEY_SWIPES,0);
        // The increment is written even on the triggering call; the reset to 0 below is applied
        // afterwards and wins.
        defaultSharedPreferences.edit().putInt(KEY_SWIPES,numSwipes+1).apply();
        Log.d("AdHelper","requestFullScreenAds: swipes="+numSwipes);
        if (numSwipes>=swipes){
            requestInterstitial(keywordPrefix, fragmentActivity, sectionName, adUnitName, contentUrl, forced, fullscreenAdsListener);
            // The reset happens after requestInterstitial returns, whether or not an ad unit was
            // found or an ad was actually shown.
            defaultSharedPreferences.edit().putInt(KEY_SWIPES,0).apply();
        }

    }

    /**
     * Holds the last ad unit a full-screen request was dispatched for. It is only consulted to
     * drop repeated forced requests.
     */
    private String lastFullAdSection=null;

    private void requestInterstitial(String keywordPrefix, final FragmentActivity fragmentActivity, String sectionName, final String adUnitName, String contentUrl, boolean forced, FullscreenAdsListener fullscreenAdsListener) {
        // Section lookup falls back through shorter names. It returns null only when sectionName
        // is null.
        String adUnit = getValidAdUnit(keywordPrefix, sectionName, true);
        // A non-forced request always proceeds. A forced request proceeds only if its ad unit
        // differs from the last one or the base class's getRunnable() is null. For example,
        // forcing the same unit twice while a runnable is pending drops the second call.
        if ((!forced || !TextUtils.equals(lastFullAdSection,adUnit) || getRunnable()==null) && adUnit!=null) {
            cancelPendingFullAds();
            showFullScreenAds(fragmentActivity, adUnit, adUnitName,"interstitial",contentUrl, forced, fullscreenAdsListener);
            // Recorded after dispatch even if showFullScreenAds returned early without requesting
            // anything.
            lastFullAdSection = adUnit;
        }
    }

    private void showFullScreenAds(final FragmentActivity fragmentActivity, final String sectionName, final String model, String adType, String contentUrl, boolean forced, final FullscreenAdsListener fullscreenAdsListener) {
        // If no ad unit model exists for this model and type, the method ends without notifying
        // the listener.
        if (UEDFPStructureContainer.getInstance().hasAdUnitModel(model,adType)) {
            final UEAdUnit adUnit = UEDFPStructureContainer.getInstance().getAdUnit(sectionName, model, adType);
            // A missing ad unit for the section also returns silently, and the listener is not
            // called.
            if (adUnit == null) {
                return;
            }
            final UEAdItem item = adUnit.getItem(0);
            // Marks a preloaded interstitial as consumed (not loaded, shown) before a new request,
            // so the preload flags don't carry over.
            if (InterstitialDFPSingleton.getInstance().isInterstitialLoaded() && !forced) { //Si se ha forzado la carga no hay que seacordar del precargado
                InterstitialDFPSingleton.getInstance().setInterstitialLoaded(false);
                InterstitialDFPSingleton.getInstance().setInterstitialShowed(true);
            }
            // item comes from the section's ad unit and is used only for this check and for
            // logging. The item actually requested is looked up again below.
            boolean shouldShowAd = UEDFPStructureContainer.getInstance().hasToShowAds(fragmentActivity, sectionName, item);
            if (shouldShowAd) {
                addDinamicParams(item);
                // Fetches the first item for this section, model and type in configured order;
                // this is the one passed to the base class.
                final UEAdItem itemAux = getCustomByModelInOrder(sectionName,model,adType,0);

                // The content URL overrides the item's value only when it is non-empty.
                if (!TextUtils.isEmpty(contentUrl))
                    itemAux.setContentUrl(contentUrl);
                showFullScreenAds(fragmentActivity, itemAux, sectionName, false,
                        new OnInterstitialFragmentListener() {

                            @Override
                            public void onInterstitialLoaded() {
                                //Mostramos el ad cargado antes
                                Log.d("AdHelper", "onInterstitialLoaded: " + item.getParams());
                                // Clears the shown flag so the newly loaded interstitial counts as
                                // fresh.
                                InterstitialDFPSingleton.getInstance().setInterstitialShowed(false);
                                if (fullscreenAdsListener != null)
                                    fullscreenAdsListener.onLoaded(true);
                            }

                            @Override
                            public void onInterstitialFailedToLoad(int errorCode) {
                                Log.d("AdHelper", "onInterstitialFailedToLoad: " + item.getParams());
                                if (fullscreenAdsListener != null)
                                    fullscreenAdsListener.onLoaded(false);
                            }

                            @Override
                            public void onInterstitialOpened() {
                            }

                            @Override
                            public void onInterstitialClosed() {
                                Log.d("AdHelper", "onInterstitialClosed: " + item.getParams());
                                if (fullscreenAdsListener != null)
                                    fullscreenAdsListener.onClosed();

                            }

                            @Override
                            public boolean isStateSaved() {
                                return fragmentActivity.getSupportFragmentManager().isStateSaved();
                            }
                        });
                // Returning here keeps the listener from also receiving the onLoaded(false) meant
                // for the not-allowed case.
                return;
            }
            // Reached when hasToShowAds refuses the item; callers learn that nothing will load.
            if (fullscreenAdsListener != null){
                fullscreenAdsListener.onLoaded(false);
            }
        }
    }



    /**
     * Resolves the section through the fallback lookup before asking the base class; a null
     * sectionName yields null.
     */
    @Override
    public Integer[] getAdsPositionsByModel(String sectionName,String model){
        String validAdUnit = getValidAdUnit("", sectionName, false);
        if (validAdUnit==null)
            return null;
        return super.getAdsPositionsByModel(validAdUnit,model);
    }

    @Override
    public List<UEAdItem> getAdsListByModel(String sectionName,String model,String adUnitType){
        String validAdUnit = getValidAdUnit("", sectionName, true);
        if (validAdUnit==null)
            return null;
        return super.getAdsListByModel(validAdUnit,model, adUnitType);
    }

    /**
     * Same as the list override, except a keyword prefix is put in front of the section before
     * lookup.
     */
    public List<UEAdItem> getAdsListByModelWithPrefix(String keywordPrefix, String sectionName,String model,String adUnitType){
        String validAdUnit = getValidAdUnit(keywordPrefix, sectionName, true);
        if (validAdUnit==null)
            return null;
        return super.getAdsListByModel(validAdUnit,model, adUnitType);
    }

    public Integer[] getAdsPositionsByModel(String keywordPrefix, String sectionName,String model){
        String validAdUnit = getValidAdUnit(keywordPrefix, sectionName, false);
        if (validAdUnit==null)
            return null;
        return super.getAdsPositionsByModel(validAdUnit,model);
    }

    public List<UEAdItem> getAdsListByModel(String keywordPrefix,String sectionName,String model,String adUnitType){
        String validAdUnit = getValidAdUnit(keywordPrefix, sectionName, true);
        if (validAdUnit==null)
            return null;
        return super.getAdsListByModel(validAdUnit,model, adUnitType);
    }

    /**
     * Example: prefix "" and section "a/b/c" build "a_b_c". If that is not a valid unit, "a_b" and
     * then "a" are tried. If none is valid, the full "a_b_c" is returned rather than null.
     */
    public static String getValidAdUnit(String keywordPrefix, String sectionName, boolean isDebug) {
        if(sectionName == null)
            return null;

        // Slashes become underscores so path segments can be trimmed one at a time by splitting on
        // "_".
        String newAdUnit = keywordPrefix+sectionName.replace("/","_");
        String temp = findValidAdUnit(newAdUnit,isDebug);

        if (temp==null)
            return newAdUnit;
        return temp;
    }

    /**
     * Recurses, dropping the last underscore-separated segment each time. It stops at the first
     * name isAdUnitValid accepts, or returns null once no underscore is left.
     */
    private static String findValidAdUnit(String adUnit, boolean isDebug){
        if (AdHelper.getInstance().isAdUnitValid(adUnit)) {
            return adUnit;
        }else if (adUnit.contains("_")){
            String[] split = adUnit.split("_");
            String newSectionName="";
            for (int i = 0;i<split.length-1;i++) {
                // The first segment goes in without a separator, so the rebuilt name never starts
                // with an underscore.
                if (newSectionName.length()==0){
                    newSectionName+=split[i];
                }else {
                    newSectionName+="_"+split[i];
                }
            }
            return findValidAdUnit(newSectionName,false);
        }else{
            return null;
        }
    }

    @Override
    protected int getTeadsId(String value) {
        return Integer.parseInt(value);
    }

    @Override
    protected String getTeadsPageSlotUrl() {
        return "https://www.sportnews.example";
    }

    @Override
    protected void showNativeContentAds(final Context context, final UEAdItem item, final OnNativeDFPViewListener onNativeDFPViewListener) {
        // Adds the consent parameter before the base class builds the native ad request.
        addDinamicParams(item);
        super.showNativeContentAds(context, item, onNativeDFPViewListener);
    }

    @Override
    public void showAds(UEBannerView adBannerViewRes, UEAdItem item, boolean loadAmazonAds, OnBannerViewListener onBannerViewListener) {
        // A null view returns without calling the listener.
        if (adBannerViewRes==null)
            return;
        // An item with no sizes gets a single 0x0 size with an empty name, so the base class
        // always receives a sizes array.
        if (item.getSizes()==null){
            item.setSizes(new UEAdSize[]{new UEAdSize(0,0,"")});
        }
        addDinamicParams(item);
        super.showAds(adBannerViewRes, item, loadAmazonAds, onBannerViewListener);
    }

    @Override
    public UEBannerView getAndShowAds(final Context context, UEAdItem item, boolean loadAmazonAds, OnBannerViewListener onBannerViewListener) {
        // Same consent handling as showAds, for the path where the base class creates the banner
        // view itself.
        addDinamicParams(item);
        return super.getAndShowAds(context, item, loadAmazonAds, onBannerViewListener);
    }


    public void addDinamicParams(UEAdItem item){
        Log.d("PUBLI", "params: " + item.getContentUrl());

        // Any answer other than all permissions granted adds limitedads=1 to the item's request
        // parameters. Nothing is added when everything is granted.
        Boolean trackingPermissionGiven = DidomiUtils.INSTANCE.isAllGranted();

        if (!trackingPermissionGiven){
            Bundle params = new Bundle();
            params.putString("limitedads", "1");
            item.addParams(params);
        }
    }

    public void loadBannerView(final UEAdItem uEAdItem, View hueco, boolean showWhenLoaded) {
        loadBannerView(uEAdItem,hueco,showWhenLoaded,null);
    }

    public void loadBannerView(final UEAdItem uEAdItem, View hueco, boolean showWhenLoaded, OnBannerViewListener onBannerViewListener) {
        // A null view or item does nothing, and the listener is never called.
        if (hueco!=null && uEAdItem!=null)
            startLoadDefaultHuecoList(hueco,uEAdItem,null,showWhenLoaded,onBannerViewListener);
    }

    /**
     * Overload without a listener; onlyShowIfIsDesign is one of the inputs that hides the slot
     * until an ad loads.
     */
    public void startLoadDefaultHuecoList(final View viewHueco, final UEAdItem ueAdItem, final RecyclerView.Adapter adapter, boolean onlyShowIfIsDesign){
        startLoadDefaultHuecoList(viewHueco,ueAdItem,adapter,onlyShowIfIsDesign,null);
    }

    public void startLoadDefaultHuecoList(final View viewHueco, final UEAdItem ueAdItem, final RecyclerView.Adapter adapter, boolean onlyShowIfIsDesign, final OnBannerViewListener bannerViewListener){
        // The slot is treated as hide-until-loaded when the item is dynamic, the caller asks for
        // it, or forceDinamicAd() returns true.
        final boolean forceDesing = ueAdItem.isDinamic() || onlyShowIfIsDesign || forceDinamicAd();
        View bannerView = viewHueco;
        // The given view is used directly when it is already a BannerView or the item is of the
        // Teads type. Otherwise the banner is looked up as R.id.bannerview inside it, and if that
        // is missing nothing loads.
        if (!(viewHueco instanceof BannerView) && !ueAdItem.isTypeTeads())
            bannerView = viewHueco.findViewById(R.id.bannerview);

        if (bannerView!=null){
            // Hides both the holder and the banner before the request so an empty slot never shows
            // while loading.
            if (forceDesing){
                bannerView.setVisibility(View.GONE);
                viewHueco.setVisibility(View.GONE);
            }
            final View finalBannerView = bannerView;
            showAds(bannerView, ueAdItem, hasToLoadAmazon(), new OnBannerViewListener() {
                @Override
                public void onBannerViewAdLoaded() {
                    // On load, the holder, the banner and the banner's parent view are all made
                    // visible, undoing any earlier hiding.
                    viewHueco.setVisibility(View.VISIBLE);
                    finalBannerView.setVisibility(View.VISIBLE);
                    if (finalBannerView.getParent() instanceof View)
                        ((View) finalBannerView.getParent()).setVisibility(View.VISIBLE);

                    if (finalBannerView instanceof UEBannerView){
                        AdSize adSize = ((UEBannerView) finalBannerView).getAdViewSize();
                        // A 1x1 creative in a hide-until-loaded slot is hidden again, so a
                        // placeholder-sized ad takes no space.
                        if (adSize!=null && adSize.getHeight()==1 && adSize.getWidth()==1 && forceDesing) {
                            viewHueco.setVisibility(View.GONE);
                            finalBannerView.setVisibility(View.GONE);
                        }
                    }
                    if (adapter!=null){
                        // Position -1 or past the end triggers a full refresh. For example,
                        // position 5 with 3 items calls notifyDataSetChanged; position 1 only
                        // refreshes that row.
                        if (ueAdItem.getPosition()==-1 || ueAdItem.getPosition()>=(adapter.getItemCount())) {
                            adapter.notifyDataSetChanged();
                        }else{
                            adapter.notifyItemChanged(ueAdItem.getPosition());
                        }
                    }
                    if (bannerViewListener!=null){
                        bannerViewListener.onBannerViewAdLoaded();
                    }
                }

                @Override
                public void onBannerViewAdFailedToLoad(int errorCode) {
                    // Outside hide-until-loaded mode the views keep their current visibility on
                    // failure.
                    if (forceDesing) {
                        viewHueco.setVisibility(View.GONE);
                        finalBannerView.setVisibility(View.GONE);
                    }
                    if (adapter!=null) {
                        // CMS list adapters first hide the slot for this item. Here only position
                        // -1 causes a full refresh; any other position is refreshed individually.
                        if (adapter instanceof UECMSListFragment.CMSListArrayAdapter)
                            ((UECMSListFragment.CMSListArrayAdapter) adapter).hideHueco(ueAdItem,null);
                        if (ueAdItem.getPosition()!=-1) {
                            adapter.notifyItemChanged(ueAdItem.getPosition());
                        }else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    if (bannerViewListener!=null){
                        bannerViewListener.onBannerViewAdFailedToLoad(errorCode);
                    }
                }
            });
        }
    }

    public static void checkAdsStructure(final Context context) {
        // Overload with no listener for callers that don't need to know when parsing finishes.
        checkAdsStructure(context, null);
    }

    public static void checkAdsStructure(final Context context, final ParseDFPTask.ParseDFPTaskListener listener) {
        Log.d("LOADING_INIT_CONF","checkAdsStructure: try to loading ads");
        // Fetches only when the base class reports no structure and the edition has a non-empty
        // DFP URL. In the else branch the listener is not called.
        if(!UEDFPHelper.isDFPStructureAvailable() && !TextUtils.isEmpty(UEMaster.getMaster(context).getEdition().getUrlDfp())){
            Log.d("LOADING_INIT_CONF","enter in load ads");
            String url = UEMaster.getMaster(context).getEdition().getUrlDfp();
            if (context==null)
                return;
            VolleyConnection.Companion.getInstance(context).createGetRequest(url, true, new VolleyConnectionListener() {
                @Override
                public void onSuccess(String result) {
                    Log.d("LOADING_INIT_CONF","dfp loaded");
                    // Parses the fresh JSON, then stores the raw text under "DFP_JSON" so the
                    // error path can reuse it.
                    new ParseDFPTask(result, listener).execute(context);
                    PersistentData.setString(context, "DFP_JSON", result);
                }

                @Override
                public void onError(VolleyError error) {
                    Log.d("LOADING_INIT_CONF","ERROR LOADING DFP");
                    // Network failure falls back to the JSON saved by the last successful fetch
                    // and parses that instead.
                    String stringDfp = PersistentData.getString(context,"DFP_JSON");
                    new ParseDFPTask(stringDfp, listener).execute(context);
                }
            });
        }else{
            Log.d("LOADING_INIT_CONF","checkAdsStructure: NOT LOADING ADS");
        }
    }

    public static boolean isTaboolaEnable(Context context) {
        boolean istaboolaEnable = false;

        // Every guard must pass: master initialized, non-null context and a loaded config.
        // Otherwise the result stays false.
        if (UEMaster.isInitialized() && context != null && UEMaster.getMaster(context).getmConfig() != null) {
            UETaboolaConfig config = UEMaster.getMaster(context).getmConfig().getTaboolaConfig();
            // A null getUsaTaboola() counts as disabled; only an explicit true enables it.
            if (config != null && config.getUsaTaboola() != null && config.getUsaTaboola()) {
                istaboolaEnable = true;
            }
        }
        Log.d(TAG, "Taboola is enable: " + istaboolaEnable);

        return istaboolaEnable;
    }
}
