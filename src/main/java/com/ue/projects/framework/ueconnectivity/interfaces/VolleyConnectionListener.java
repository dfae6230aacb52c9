/*
 * Receives a Volley GET's outcome: either the response text or the VolleyError.
 */
package com.ue.projects.framework.ueconnectivity.interfaces;

import com.android.volley.VolleyError;

public interface VolleyConnectionListener {
    void onSuccess(String response);

    void onError(VolleyError error);
}
