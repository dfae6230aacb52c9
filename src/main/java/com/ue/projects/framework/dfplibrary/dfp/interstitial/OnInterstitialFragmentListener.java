package com.ue.projects.framework.dfplibrary.dfp.interstitial;

/**
 * Callbacks of a full-screen ad request. Exactly one of onInterstitialFailedToLoad or
 * onInterstitialLoaded (then, normally, onInterstitialClosed) is reported.
 */
public interface OnInterstitialFragmentListener {

    void onInterstitialLoaded();

    void onInterstitialFailedToLoad(int errorCode);

    void onInterstitialOpened();

    void onInterstitialClosed();

    /** True when the host can no longer show anything (its state is saved). */
    boolean isStateSaved();
}
