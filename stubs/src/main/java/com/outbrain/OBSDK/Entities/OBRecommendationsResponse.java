// Stand-in for Outbrain's response (com.outbrain.OBSDK.Entities.OBRecommendationsResponse).
package com.outbrain.OBSDK.Entities;

import java.util.ArrayList;

public class OBRecommendationsResponse {

    /**
     * Nothing here adds to this list, unlike the SDK, where it holds the fetched recommendations.
     */
    private final ArrayList<OBRecommendation> all = new ArrayList<>();

    public ArrayList<OBRecommendation> getAll() {
        return all;
    }
}
