/*
 * Turns ad slots from the shared UEDFPStructureContainer into loaded ads. Lookup methods filter
 * the structure's groups by ad unit name, model and type. The show methods build a
 * PublisherAdRequest from a UEAdItem's params and content URL. Banners load through UEBannerView;
 * when a plain BannerView holds none, the helper creates one with the configured default margins.
 * Interstitials load through PublisherInterstitialAd and, unless preloaded, are shown from a
 * runnable posted to the main thread. That runnable is the only state shared between calls, and
 * cancelPendingFullAds drops it.
 */
package com.ue.projects.framework.dfplibrary.dfpparse.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.ue.projects.framework.dfplibrary.dfp.interstitial.InterstitialDFPSingleton;
import com.ue.projects.framework.dfplibrary.dfp.interstitial.OnInterstitialFragmentListener;
import com.ue.projects.framework.dfplibrary.dfp.views.BannerView;
import com.ue.projects.framework.dfplibrary.dfp.views.OnBannerViewListener;
import com.ue.projects.framework.dfplibrary.dfp.views.UEBannerView;
import com.ue.projects.framework.dfplibrary.dfpparse.datatypes.UEAdItem;
import com.ue.projects.framework.dfplibrary.dfpparse.datatypes.UEAdSize;
import com.ue.projects.framework.dfplibrary.dfpparse.datatypes.UEAdUnit;

import java.util.ArrayList;
import java.util.List;

/** Loads the DFP structure's ads; every load reports to its listener, also on failure. */
public abstract class UEDFPHelper {

    /**
     * Receives a failed native request. In this class showNativeContentAds always reports -1.
     */
    public interface OnNativeDFPViewListener {
        void onNativeFailed(int errorCode);
    }

    /**
     * Bound to the main looper, so the pending interstitial runnable always runs on the UI thread,
     * whatever thread the load callback came on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The posted show-interstitial runnable, or null when none waits. It clears itself when it
     * runs, and cancelPendingFullAds removes it.
     */
    private Runnable pendingFullAd;
    /**
     * Margins in pixels, as FrameLayout params take them. They are copied into each UEBannerView
     * this helper creates and stay zero until set.
     */
    private int default_margin_top;
    private int default_margin_bottom;

    /**
     * True once the container holds an ad units map, even an empty one.
     */
    public static boolean isDFPStructureAvailable() {
        return UEDFPStructureContainer.getInstance().isStructureLoaded();
    }

    public void setDefault_margin_top(int default_margin_top) {
        this.default_margin_top = default_margin_top;
    }

    public void setDefault_margin_bottom(int default_margin_bottom) {
        this.default_margin_bottom = default_margin_bottom;
    }

    protected abstract boolean enableTeadsValidationMode();

    protected abstract int getTeadsId(String value);

    protected abstract String getTeadsPageSlotUrl();

    /**
     * An unknown name and an unloaded structure both yield an empty list, so both count as
     * invalid.
     */
    public boolean isAdUnitValid(String adUnitName) {
        return !UEDFPStructureContainer.getInstance().getAdUnits(adUnitName).isEmpty();
    }

    /**
     * Collects positions from every group of the unit whose model matches, whatever the group's
     * type, and drops negative positions. Example: groups with positions [2, -1] and [5] give {2,
     * 5}.
     */
    public Integer[] getAdsPositionsByModel(String adUnit, String model) {
        List<Integer> positions = new ArrayList<>();
        for (UEAdUnit group : UEDFPStructureContainer.getInstance().getAdUnits(adUnit)) {
            if (!group.getModel().equals(model))
                continue;
            for (UEAdItem item : group.getItems()) {
                if (item.getPosition() >= 0)
                    positions.add(item.getPosition());
            }
        }
        return positions.toArray(new Integer[0]);
    }

    /**
     * Returns a copy, so callers may change the list without touching the structure. A missing
     * group gives an empty list.
     */
    public List<UEAdItem> getAdsListByModel(String adUnit, String model, String adUnitType) {
        UEAdUnit group = UEDFPStructureContainer.getInstance().getAdUnit(adUnit, model, adUnitType);
        return group != null ? new ArrayList<>(group.getItems()) : new ArrayList<>();
    }

    /**
     * The index counts the group's items in order; an index at or past the end gives null.
     * Example: three items and index 3 give null.
     */
    public UEAdItem getCustomByModelInOrder(String adUnit, String model, String adType, int index) {
        List<UEAdItem> items = getAdsListByModel(adUnit, model, adType);
        return index < items.size() ? items.get(index) : null;
    }

    /**
     * The base answer is no; subclasses may override it.
     */
    public boolean hasToLoadAmazon() {
        return false;
    }

    public boolean forceDinamicAd() {
        return false;
    }

    /**
     * The runnable now waiting to show an interstitial, or null.
     */
    public Runnable getRunnable() {
        return pendingFullAd;
    }

    /**
     * Removes the runnable from the handler queue before dropping the reference, so it cannot run
     * later. Does nothing when nothing waits.
     */
    public void cancelPendingFullAds() {
        if (pendingFullAd != null) {
            handler.removeCallbacks(pendingFullAd);
            pendingFullAd = null;
        }
    }

    /**
     * Loads an interstitial and shows it once loaded (unless preload, or the host's state is
     * saved: then it reports closed so the caller goes on).
     */
    public void showFullScreenAds(final FragmentActivity activity, UEAdItem item, String adUnit, final boolean preload, final OnInterstitialFragmentListener listener) {
        // Any runtime error while creating or starting the load is reported as failure -1, so the
        // caller still gets a callback.
        try {
            final PublisherInterstitialAd interstitial = new PublisherInterstitialAd(activity);
            interstitial.setAdUnitId(item.getAdUnitId());
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The flag is set before the listener is told, so the listener already sees it
                    // as loaded.
                    InterstitialDFPSingleton.getInstance().setInterstitialLoaded(true);
                    listener.onInterstitialLoaded();
                    // A preload stops here: the ad stays marked loaded and this helper never shows
                    // it.
                    if (preload)
                        return;
                    // Drops an earlier waiting runnable, so at most one interstitial from this
                    // helper waits to be shown.
                    cancelPendingFullAds();
                    pendingFullAd = () -> {
                        // The reference is cleared first, so a later cancelPendingFullAds call
                        // does nothing.
                        pendingFullAd = null;
                        // In this branch the loaded flag stays true, because the show never
                        // happens.
                        if (listener.isStateSaved()) {
                            listener.onInterstitialClosed();
                            return;
                        }
                        // The flags switch just before show, so loaded reads false once the ad is
                        // on screen.
                        InterstitialDFPSingleton.getInstance().setInterstitialLoaded(false);
                        InterstitialDFPSingleton.getInstance().setInterstitialShowed(true);
                        interstitial.show();
                    };
                    // Posting instead of running at once moves the show to a later main-thread
                    // turn, where it can still be cancelled.
                    handler.post(pendingFullAd);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // The SDK's error code passes through unchanged, and the loaded flag is left
                    // as it was.
                    listener.onInterstitialFailedToLoad(errorCode);
                }

                @Override
                public void onAdOpened() {
                    listener.onInterstitialOpened();
                }

                @Override
                public void onAdClosed() {
                    listener.onInterstitialClosed();
                }
            });
            // The rest of the flow is driven by the listener above, not by this call's return.
            interstitial.loadAd(buildRequest(item));
        } catch (RuntimeException e) {
            Log.e("UEDFPHelper", "showFullScreenAds", e);
            // The same -1 code the banner path uses for local errors.
            listener.onInterstitialFailedToLoad(-1);
        }
    }

    /** An SDK error is reported as a failure (-1). */
    public void showAds(UEBannerView bannerView, UEAdItem item, boolean loadAmazonAds, OnBannerViewListener listener) {
        try {
            // A null item or sizes array, or any SDK exception, ends in the catch below.
            bannerView.loadAd(item.getAdUnitId(), toAdSizes(item.getSizes()), buildRequest(item), listener);
        } catch (RuntimeException e) {
            Log.e("UEDFPHelper", "showAds", e);
            if (listener != null)
                listener.onBannerViewAdFailedToLoad(-1);
        }
    }

    /** A plain BannerView gets (or keeps) a UEBannerView child; any other view fails (-1). */
    public void showAds(View view, UEAdItem item, boolean loadAmazonAds, OnBannerViewListener listener) {
        // UEBannerView is tested first because it is itself a BannerView and must not be wrapped
        // again.
        if (view instanceof UEBannerView) {
            showAds((UEBannerView) view, item, loadAmazonAds, listener);
        } else if (view instanceof BannerView) {
            BannerView container = (BannerView) view;
            // A UEBannerView first child is reused, so the next load replaces its ad view instead
            // of stacking a new banner. Any other content is cleared first.
            if (!(container.getChildAt(0) instanceof UEBannerView)) {
                container.removeAllViews();
                container.addView(createBannerView(container.getContext()));
            }
            showAds((UEBannerView) container.getChildAt(0), item, loadAmazonAds, listener);
        } else if (listener != null) {
            listener.onBannerViewAdFailedToLoad(-1);
        }
    }

    /**
     * The view comes back unattached to any layout, and its load has already started. It is
     * returned even when that load fails.
     */
    public UEBannerView getAndShowAds(Context context, UEAdItem item, boolean loadAmazonAds, OnBannerViewListener listener) {
        UEBannerView bannerView = createBannerView(context);
        showAds(bannerView, item, loadAmazonAds, listener);
        return bannerView;
    }

    /** No native ads in this app: the request always fails. */
    protected void showNativeContentAds(Context context, UEAdItem item, OnNativeDFPViewListener listener) {
        if (listener != null)
            listener.onNativeFailed(-1);
    }

    /**
     * Full width and wrap height, with the margins read at creation; later margin changes leave
     * existing views as they are.
     */
    private UEBannerView createBannerView(Context context) {
        UEBannerView bannerView = new UEBannerView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = default_margin_top;
        params.bottomMargin = default_margin_bottom;
        bannerView.setLayoutParams(params);
        return bannerView;
    }

    /** 0x0 stands for a standard banner (AdHelper gives a 0x0 size to an item without sizes). */
    private static AdSize[] toAdSizes(UEAdSize[] sizes) {
        // One AdSize per entry, in the same order. Example: {0x0, 300x250} becomes {BANNER,
        // 300x250}, and an empty array stays empty.
        AdSize[] adSizes = new AdSize[sizes.length];
        for (int i = 0; i < sizes.length; i++) {
            UEAdSize size = sizes[i];
            adSizes[i] = size.getWidth() == 0 && size.getHeight() == 0 ? AdSize.BANNER : new AdSize(size.getWidth(), size.getHeight());
        }
        return adSizes;
    }

    /**
     * Each param becomes custom targeting with its value turned to text by String.valueOf, so a
     * null value is sent as the text null.
     */
    private static PublisherAdRequest buildRequest(UEAdItem item) {
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        Bundle params = item.getParams();
        for (String key : params.keySet()) {
            builder.addCustomTargeting(key, String.valueOf(params.get(key)));
        }
        // A null or empty content URL is left off the request.
        if (!TextUtils.isEmpty(item.getContentUrl()))
            builder.setContentUrl(item.getContentUrl());
        return builder.build();
    }
}
