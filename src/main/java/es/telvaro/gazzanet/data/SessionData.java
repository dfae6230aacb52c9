package es.telvaro.gazzanet.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The user's session ("SessionData" preferences); a stored session id means logged in.
 */
public class SessionData {

    private static final String PREFS = "SessionData";
    private static final String SESSION_ID = "SESSION_ID";
    private static final String USER_ID = "USER_ID";
    private static final String USER_EMAIL = "USER_EMAIL";

    /** Set on login; the main screen re-renders its drawer on its next resume and resets it. */
    public static boolean pendingRefresh = false;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores the session and asks for a drawer refresh. */
    public static void login(Context context, String sessionId, String userId, String email) {
        prefs(context).edit().putString(SESSION_ID, sessionId).putString(USER_ID, userId)
                .putString(USER_EMAIL, email).apply();
        pendingRefresh = true;
    }

    public static void logout(Context context) {
        prefs(context).edit().clear().apply();
    }

    public static boolean isLoged(Context context) {
        return !TextUtils.isEmpty(getSessionId(context));
    }

    public static String getSessionId(Context context) {
        return prefs(context).getString(SESSION_ID, null);
    }

    public static String getUserId(Context context) {
        return prefs(context).getString(USER_ID, null);
    }

    public static String getUserEmail(Context context) {
        return prefs(context).getString(USER_EMAIL, null);
    }
}
