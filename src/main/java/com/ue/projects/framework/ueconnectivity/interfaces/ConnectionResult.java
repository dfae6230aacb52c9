package com.ue.projects.framework.ueconnectivity.interfaces;

/**
 * Result of Connections.getJsonAsyncFromURLConnection, delivered on the main thread.
 */
public interface ConnectionResult {
    void onConnectionSuccess(String response);

    /** retCode is the HTTP status, or -1 when no answer came and nothing was cached. */
    void onConnectionError(int retCode);
}
