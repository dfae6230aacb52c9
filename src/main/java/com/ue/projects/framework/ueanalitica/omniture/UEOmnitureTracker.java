/*
 * Base tracker that writes each state or action, with its data map, to the debug log. Both methods
 * are protected, so only subclasses and this package can call them.
 */
package com.ue.projects.framework.ueanalitica.omniture;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** No analytics server here: states and actions are logged. */
public class UEOmnitureTracker {

    private static final String TAG = "UEOmnitureTracker";

    protected void trackState(Context context, String name, Map<String, String> data) {
        Log.d(TAG, "state: " + name + " " + data);
    }

    protected void trackAction(Context context, String name, Map<String, String> data) {
        Log.d(TAG, "action: " + name + " " + data);
    }
}
