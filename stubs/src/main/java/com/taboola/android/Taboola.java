// Stand-in for the Taboola SDK entry point (com.taboola.android.Taboola): no recommendation service here.
package com.taboola.android;

import android.util.Log;

public class Taboola {

    public static void init(TBLPublisherInfo publisherInfo) {
        Log.d("Taboola", "init: " + publisherInfo.getPublisherName());
    }

    public static TBLClassicPage getClassicPage(String pageUrl, String pageType) {
        return new TBLClassicPage();
    }
}
