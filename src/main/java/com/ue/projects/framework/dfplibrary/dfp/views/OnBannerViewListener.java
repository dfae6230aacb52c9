/*
 * Receives a banner load's outcome, relayed by UEBannerView from the SDK.
 */
package com.ue.projects.framework.dfplibrary.dfp.views;

public interface OnBannerViewListener {

    void onBannerViewAdLoaded();

    void onBannerViewAdFailedToLoad(int errorCode);
}
