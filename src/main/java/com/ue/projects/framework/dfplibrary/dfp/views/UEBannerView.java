/*
 * Wraps a Google Mobile Ads PublisherAdView in a container view. It builds a new ad view for each
 * load and relays the SDK's success or failure to an optional OnBannerViewListener.
 */
package com.ue.projects.framework.dfplibrary.dfp.views;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class UEBannerView extends BannerView {

    /**
     * Null until the first loadAd call, then replaced by each later one.
     */
    private PublisherAdView adView;

    public UEBannerView(Context context) {
        super(context);
    }

    /**
     * Null before any load. Otherwise it is whatever the current ad view reports as its size.
     */
    public AdSize getAdViewSize() {
        return adView != null ? adView.getAdSize() : null;
    }

    /** Loads into a fresh PublisherAdView (its ad unit id can be set only once) and reports to the listener. */
    public void loadAd(String adUnitId, AdSize[] sizes, PublisherAdRequest request, final OnBannerViewListener listener) {
        // Detaching and destroying the old view keeps only one ad view in the container and
        // releases its resources.
        if (adView != null) {
            removeView(adView);
            adView.destroy();
        }
        adView = new PublisherAdView(getContext());
        adView.setAdUnitId(adUnitId);
        adView.setAdSizes(sizes);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (listener != null)
                    listener.onBannerViewAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (listener != null)
                    listener.onBannerViewAdFailedToLoad(errorCode);
            }
        });
        // Wrap-sized and centred horizontally, so the ad keeps its own size inside the container.
        addView(adView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        adView.loadAd(request);
    }
}
