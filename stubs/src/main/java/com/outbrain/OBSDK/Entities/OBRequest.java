// Stand-in for Outbrain's request (com.outbrain.OBSDK.Entities.OBRequest): an article URL and a widget.
package com.outbrain.OBSDK.Entities;

public class OBRequest {

    private final String url;
    private final String widgetId;

    public OBRequest(String url, String widgetId) {
        this.url = url;
        this.widgetId = widgetId;
    }
}
