package com.ue.projects.framework.dfplibrary.dfpparse.datatypes;

/**
 * Pre-roll ad parameters for the Dailymotion player; each value may be null (the player then
 * uses its defaults).
 */
public class UEVideoAdsDailymotion {

    private final String dynamiciu;
    private final String keyvalues;
    private final String otherparams;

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
