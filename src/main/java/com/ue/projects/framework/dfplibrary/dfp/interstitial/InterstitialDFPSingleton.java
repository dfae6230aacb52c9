/*
 * Keeps process-wide flags about the interstitial. UEDFPHelper sets loaded to true when an ad
 * arrives. Just before showing it, the helper clears loaded and sets showed.
 */
package com.ue.projects.framework.dfplibrary.dfp.interstitial;

public class InterstitialDFPSingleton {

    /**
     * Created eagerly with the class, so getInstance never returns null.
     */
    private static final InterstitialDFPSingleton INSTANCE = new InterstitialDFPSingleton();

    private boolean interstitialLoaded;
    private boolean interstitialShowed;

    public static InterstitialDFPSingleton getInstance() {
        return INSTANCE;
    }

    public boolean isInterstitialLoaded() {
        return interstitialLoaded;
    }

    public void setInterstitialLoaded(boolean interstitialLoaded) {
        this.interstitialLoaded = interstitialLoaded;
    }

    public void setInterstitialShowed(boolean interstitialShowed) {
        this.interstitialShowed = interstitialShowed;
    }
}
