package com.ue.projects.framework.ueanalitica.nielsen;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.nielsen.app.sdk.AppSdk;

import org.json.JSONException;
import org.json.JSONObject;

/** The Nielsen measurement tracker: Nielsen's App SDK, started with the app's name and version. */
public class UENielsenTracker {

    private AppSdk mAppSdk;

    public void start(Context context) {
        PackageManager packageManager = context.getPackageManager();
        JSONObject appInfo = new JSONObject();
        try {
            appInfo.put("appname", context.getApplicationInfo().loadLabel(packageManager).toString());
            appInfo.put("appversion", packageManager.getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            Log.e("UENielsenTracker", "app info", e);
        }
        mAppSdk = new AppSdk(context.getApplicationContext(), appInfo, null);
    }

    /** The user opt-out page that Nielsen's SDK gives (null before start). */
    public String getOptOutURL() {
        return mAppSdk != null ? mAppSdk.userOptOutURLString() : null;
    }
}
