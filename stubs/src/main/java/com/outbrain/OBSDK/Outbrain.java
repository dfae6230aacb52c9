// Stand-in for the Outbrain SDK entry point (com.outbrain.OBSDK.Outbrain): no recommendation service here.
package com.outbrain.OBSDK;

import android.os.Handler;
import android.os.Looper;

import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;
import com.outbrain.OBSDK.Entities.OBRequest;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;

public class Outbrain {

    /** With no service to ask, every request succeeds with no recommendations, on the main looper. */
    public static void fetchRecommendations(OBRequest request, RecommendationsListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onOutbrainRecommendationsSuccess(new OBRecommendationsResponse()));
    }

    /** The URL to open for a recommendation: its own. */
    public static String getUrl(OBRecommendation recommendation) {
        return recommendation.getUrl();
    }
}
