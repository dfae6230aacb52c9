// Stand-in for Taboola's publisher identity (com.taboola.android.TBLPublisherInfo).
package com.taboola.android;

public class TBLPublisherInfo {

    private final String publisherName;

    public TBLPublisherInfo(String publisherName) {
        this.publisherName = publisherName;
    }

    public String getPublisherName() {
        return publisherName;
    }
}
