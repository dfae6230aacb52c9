package com.ue.projects.framework.dfplibrary.dfp.interstitial;

public interface OnInterstitialFragmentListener {

    void onInterstitialLoaded();

    void onInterstitialFailedToLoad(int errorCode);

    void onInterstitialOpened();

    void onInterstitialClosed();

    /** True when the host can no longer show anything (its state is saved). */
    boolean isStateSaved();
}
