// Stand-in for Outbrain's result callback (com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener).
package com.outbrain.OBSDK.FetchRecommendations;

import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;

public interface RecommendationsListener {

    void onOutbrainRecommendationsSuccess(OBRecommendationsResponse response);

    void onOutbrainRecommendationsFailure(Exception ex);
}
