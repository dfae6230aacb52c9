/*
 * Immutable holder of three Dailymotion pre-roll strings. UEDFPStructureContainer stores it next
 * to the ad structure and hands it back unchanged.
 */
package com.ue.projects.framework.dfplibrary.dfpparse.datatypes;

/** Dailymotion pre-roll parameters; null means the player's default. */
public class UEVideoAdsDailymotion {

    private final String dynamiciu;
    private final String keyvalues;
    private final String otherparams;

    /**
     * Any argument may be null; none is checked.
     */
    public UEVideoAdsDailymotion(String dynamiciu, String keyvalues, String otherparams) {
        this.dynamiciu = dynamiciu;
        this.keyvalues = keyvalues;
        this.otherparams = otherparams;
    }

    public String getDynamiciu() {
        return dynamiciu;
    }

    public String getKeyvalues() {
        return keyvalues;
    }

    public String getOtherparams() {
        return otherparams;
    }
}
