// Stand-in for Outbrain's request (com.outbrain.OBSDK.Entities.OBRequest): an article URL and a widget.
package com.outbrain.OBSDK.Entities;

public class OBRequest {

    /** With no service to ask, nothing reads them. */
    public OBRequest(String url, String widgetId) {
    }
}
