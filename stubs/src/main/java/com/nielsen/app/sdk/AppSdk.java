// Stand-in for Nielsen's App SDK (com.nielsen.app.sdk.AppSdk): no measurement here, only the user opt-out page.
package com.nielsen.app.sdk;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

import java.util.Iterator;

public class AppSdk {

    /** Nielsen's page where a user opts out of the measurement. */
    private static final String OPT_OUT_PAGE = "https://optout.measurement.example/optout.html";

    private final Uri mOptOutUri;

    /** The opt-out page is asked for with the app's info as its query. */
    public AppSdk(Context context, JSONObject appInfo, IAppNotifier notifier) {
        Uri.Builder builder = Uri.parse(OPT_OUT_PAGE).buildUpon();
        for (Iterator<String> keys = appInfo.keys(); keys.hasNext(); ) {
            String key = keys.next();
            builder.appendQueryParameter(key, appInfo.optString(key));
        }
        mOptOutUri = builder.build();
    }

    public String userOptOutURLString() {
        return mOptOutUri.toString();
    }
}
