/*
 * Holds ad-widget settings given at construction, and most of them can be replaced by setters.
 * Publisher, page type, mode and placement can be read back, while publisherEn, modeSubscriptor,
 * placementSuscriptor and nItemsNative have setters only.
 */
package com.ue.projects.framework.uecoreeditorial.datatype.master;

/**
 * Taboola settings; a null flag counts as disabled.
 */
public class UETaboolaConfig {
    /**
     * Boxed, so the constructor can leave it null. setUsaTaboola takes a primitive, so after any
     * setter call the field is true or false.
     */
    private Boolean usaTaboola;
    private String publisher;
    private String publisherEn;
    private String pageType;
    private String mode;
    private String modeSubscriptor;
    private String placement;
    private String placementSuscriptor;
    /**
     * A count taken as given, with no range check, so zero or negative values are stored too.
     */
    private int nItemsNative;

    public UETaboolaConfig(Boolean usaTaboola, String publisher, String publisherEn, String pageType, String mode,
                           String modeSubscriptor, String placement, String placementSuscriptor, int nItemsNative) {
        this.usaTaboola = usaTaboola;
        this.publisher = publisher;
        this.publisherEn = publisherEn;
        this.pageType = pageType;
        this.mode = mode;
        this.modeSubscriptor = modeSubscriptor;
        this.placement = placement;
        this.placementSuscriptor = placementSuscriptor;
        this.nItemsNative = nItemsNative;
    }

    /**
     * Returns the box as stored. if (getUsaTaboola()) unboxes it and throws NullPointerException
     * on null, whereas Boolean.TRUE.equals(getUsaTaboola()) yields false.
     */
    public Boolean getUsaTaboola() {
        return usaTaboola;
    }

    public void setUsaTaboola(boolean usaTaboola) {
        this.usaTaboola = usaTaboola;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setPublisherEn(String publisherEn) {
        this.publisherEn = publisherEn;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setModeSubscriptor(String modeSubscriptor) {
        this.modeSubscriptor = modeSubscriptor;
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setPlacementSuscriptor(String placementSuscriptor) {
        this.placementSuscriptor = placementSuscriptor;
    }

    public void setNItemsNative(int nItemsNative) {
        this.nItemsNative = nItemsNative;
    }
}
