// Stand-in for an Outbrain recommendation's image (com.outbrain.OBSDK.Entities.OBThumbnail).
package com.outbrain.OBSDK.Entities;

public class OBThumbnail {

    private final String url;

    OBThumbnail(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
