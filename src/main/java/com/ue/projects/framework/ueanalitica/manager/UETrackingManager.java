package com.ue.projects.framework.ueanalitica.manager;

import android.util.Log;

import com.ue.projects.framework.ueanalitica.nielsen.UENielsenTracker;
import com.ue.projects.framework.ueanalitica.omniture.UEOmnitureTracker;

/**
 * Holds the app's trackers.
 */
public class UETrackingManager {

    private static UETrackingManager sInstance;

    private UEOmnitureTracker mOmnitureTracker;
    private final UENielsenTracker mNielsenTracker = new UENielsenTracker();

    public static synchronized UETrackingManager getInstance() {
        if (sInstance == null) {
            sInstance = new UETrackingManager();
        }
        return sInstance;
    }

    /**
     * The Omniture tracker the app registered, or null.
     */
    public UEOmnitureTracker getOmnitureTracker() {
        return mOmnitureTracker;
    }

    public void setOmnitureTracker(UEOmnitureTracker omnitureTracker) {
        mOmnitureTracker = omnitureTracker;
    }

    /**
     * The Nielsen tracker, never null.
     */
    public UENielsenTracker getNielsenTracker() {
        return mNielsenTracker;
    }

    /**
     * Tracks a viewed asset (no analytics server here: it is logged).
     */
    public void trackAsset(String type, String section, String subsection) {
        Log.d("UETrackingManager", "asset: " + type + " " + section + "/" + subsection);
    }
}
