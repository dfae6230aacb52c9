package com.ue.projects.framework.ueanalitica.omniture;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Omniture tracker. There is no analytics server here: states and actions are logged.
 */
public class UEOmnitureTracker {

    private static final String TAG = "UEOmnitureTracker";

    /**
     * Tracks a screen (state) with its data.
     */
    protected void trackState(Context context, String name, Map<String, String> data) {
        Log.d(TAG, "state: " + name + " " + data);
    }

    /**
     * Tracks a user action with its data.
     */
    protected void trackAction(Context context, String name, Map<String, String> data) {
        Log.d(TAG, "action: " + name + " " + data);
    }
}
