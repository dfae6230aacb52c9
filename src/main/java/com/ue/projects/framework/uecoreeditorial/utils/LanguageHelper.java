package com.ue.projects.framework.uecoreeditorial.utils;

import android.content.Context;

/**
 * The app's language, as the master's country codes (e.g. "it").
 */
public class LanguageHelper {

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
