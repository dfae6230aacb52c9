package com.ue.projects.framework.dfplibrary.dfp.views;

/**
 * Result of a banner load.
 */
public interface OnBannerViewListener {

    void onBannerViewAdLoaded();

    void onBannerViewAdFailedToLoad(int errorCode);
}
