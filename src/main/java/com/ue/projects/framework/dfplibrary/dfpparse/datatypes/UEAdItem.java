/*
 * Carries the settings of one ad slot, which UEDFPHelper turns into an ad request. The params
 * bundle becomes custom targeting, and the content URL, when non-empty, is set on the request.
 */
package com.ue.projects.framework.dfplibrary.dfpparse.datatypes;

import android.os.Bundle;

/** An ad slot: list position -1 = none; type "dfp" or "teads". */
public class UEAdItem {

    private final String adUnitId;
    private UEAdSize[] sizes;
    private final int position;
    private final Bundle params;
    private final boolean dinamic;
    private final String type;
    private String contentUrl;

    public UEAdItem(String adUnitId, UEAdSize[] sizes, int position, Bundle params, boolean dinamic, String type, String contentUrl) {
        this.adUnitId = adUnitId;
        this.sizes = sizes;
        this.position = position;
        // A null bundle becomes an empty one, so getParams and addParams never meet null.
        this.params = params != null ? params : new Bundle();
        this.dinamic = dinamic;
        this.type = type;
        this.contentUrl = contentUrl;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public UEAdSize[] getSizes() {
        return sizes;
    }

    public void setSizes(UEAdSize[] sizes) {
        this.sizes = sizes;
    }

    public int getPosition() {
        return position;
    }

    public Bundle getParams() {
        return params;
    }

    /**
     * Extra keys overwrite same-named ones already stored. The bundle is changed in place, so
     * every request built from this item afterwards carries them.
     */
    public void addParams(Bundle extra) {
        params.putAll(extra);
    }

    /** A dynamic slot stays hidden until an ad actually loads. */
    public boolean isDinamic() {
        return dinamic;
    }

    /**
     * Compares against the literal, so a null type simply counts as not Teads.
     */
    public boolean isTypeTeads() {
        return "teads".equals(type);
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
