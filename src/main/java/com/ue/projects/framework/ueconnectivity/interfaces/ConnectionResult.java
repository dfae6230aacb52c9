package com.ue.projects.framework.ueconnectivity.interfaces;

/**
 * Delivered on the main thread.
 */
public interface ConnectionResult {
    void onConnectionSuccess(String response);

    /** retCode: the HTTP status, or -1 when no answer came. */
    void onConnectionError(int retCode);
}
