/*
 * Filled field by field through setters, since there is no constructor with arguments: the strings
 * start null and both ints start at 0. Of the seven fields only index can be read back, so an
 * unset index reads as 0, not as absent.
 */
package com.ue.projects.framework.uecoreeditorial.datatype.master;

public class UERecommendation {
    private String partnerKey;
    private String idPhone;
    private String sponsoredPhone;
    private String idTablet;
    private String sponsoredTablet;
    private int index;
    private int sponsoredIndex;

    public void setPartnerKey(String partnerKey) {
        this.partnerKey = partnerKey;
    }

    public void setIdPhone(String idPhone) {
        this.idPhone = idPhone;
    }

    public void setSponsoredPhone(String sponsoredPhone) {
        this.sponsoredPhone = sponsoredPhone;
    }

    public void setIdTablet(String idTablet) {
        this.idTablet = idTablet;
    }

    public void setSponsoredTablet(String sponsoredTablet) {
        this.sponsoredTablet = sponsoredTablet;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSponsoredIndex(int sponsoredIndex) {
        this.sponsoredIndex = sponsoredIndex;
    }
}
