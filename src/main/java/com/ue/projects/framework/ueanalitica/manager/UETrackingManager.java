/*
 * Single access point for the app's trackers. The Omniture tracker is plugged in from outside and
 * may be null until set. The Nielsen tracker exists from construction but still needs its start
 * call.
 */
package com.ue.projects.framework.ueanalitica.manager;

import android.util.Log;

import com.ue.projects.framework.ueanalitica.nielsen.UENielsenTracker;
import com.ue.projects.framework.ueanalitica.omniture.UEOmnitureTracker;

public class UETrackingManager {

    private static final UETrackingManager INSTANCE = new UETrackingManager();

    private UEOmnitureTracker mOmnitureTracker;
    /**
     * Built with the manager, so getNielsenTracker never returns null.
     */
    private final UENielsenTracker mNielsenTracker = new UENielsenTracker();

    public static UETrackingManager getInstance() {
        return INSTANCE;
    }

    public UEOmnitureTracker getOmnitureTracker() {
        return mOmnitureTracker;
    }

    public void setOmnitureTracker(UEOmnitureTracker omnitureTracker) {
        mOmnitureTracker = omnitureTracker;
    }

    public UENielsenTracker getNielsenTracker() {
        return mNielsenTracker;
    }

    /** No analytics server here: the asset is logged. */
    public void trackAsset(String type, String section, String subsection) {
        Log.d("UETrackingManager", "asset: " + type + " " + section + "/" + subsection);
    }
}
