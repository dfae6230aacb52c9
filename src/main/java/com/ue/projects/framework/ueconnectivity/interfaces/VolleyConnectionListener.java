package com.ue.projects.framework.ueconnectivity.interfaces;

import com.android.volley.VolleyError;

/**
 * Result of a VolleyConnection request, delivered on the main thread.
 */
public interface VolleyConnectionListener {
    void onSuccess(String response);

    void onError(VolleyError error);
}
