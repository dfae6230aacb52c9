/*
 * Holds the parsed ad structure for the whole process: configuration map, ad units keyed by name,
 * and Dailymotion video settings. setStructure replaces all three together. Readers copy the
 * volatile units reference into a local first, so each lookup works on one map even if a new
 * structure arrives meanwhile.
 */
package com.ue.projects.framework.dfplibrary.dfpparse.utils;

import androidx.fragment.app.FragmentActivity;

import com.ue.projects.framework.dfplibrary.dfpparse.datatypes.UEAdItem;
import com.ue.projects.framework.dfplibrary.dfpparse.datatypes.UEAdUnit;
import com.ue.projects.framework.dfplibrary.dfpparse.datatypes.UEVideoAdsDailymotion;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UEDFPStructureContainer {

    private static final UEDFPStructureContainer INSTANCE = new UEDFPStructureContainer();

    // Set by the parser's background thread.
    private volatile Map<String, String> configuration = Collections.emptyMap();
    /**
     * Null until setStructure runs, which is how isStructureLoaded tells that nothing is loaded.
     */
    private volatile Map<String, List<UEAdUnit>> adUnits;
    private volatile UEVideoAdsDailymotion videoAdsDailymotion;

    public static UEDFPStructureContainer getInstance() {
        return INSTANCE;
    }

    public void setStructure(Map<String, String> configuration, Map<String, List<UEAdUnit>> adUnits, UEVideoAdsDailymotion videoAdsDailymotion) {
        this.configuration = configuration;
        this.videoAdsDailymotion = videoAdsDailymotion;
        // Written last, so a thread that reads the new units through this volatile field also sees
        // the configuration and video settings written before it.
        this.adUnits = adUnits;
    }

    boolean isStructureLoaded() {
        return adUnits != null;
    }

    /** The groups of the named ad unit; empty when the name is unknown. */
    List<UEAdUnit> getAdUnits(String adUnitName) {
        Map<String, List<UEAdUnit>> units = adUnits;
        List<UEAdUnit> list = units != null ? units.get(adUnitName) : null;
        return list != null ? list : Collections.emptyList();
    }

    /**
     * Null for an unknown key. Before setStructure, the empty map gives null for every key.
     */
    public String getConfigurationValue(String key) {
        return configuration.get(key);
    }

    /**
     * True when any ad unit has a group with that model and type. Each name goes through
     * getAdUnit, which rereads the current map.
     */
    public boolean hasAdUnitModel(String model, String adType) {
        Map<String, List<UEAdUnit>> units = adUnits;
        if (units != null) {
            for (String name : units.keySet()) {
                if (getAdUnit(name, model, adType) != null)
                    return true;
            }
        }
        return false;
    }

    /**
     * When several groups share model and type, the first in list order wins. Null when none match
     * or the name is unknown.
     */
    public UEAdUnit getAdUnit(String adUnitName, String model, String adType) {
        for (UEAdUnit group : getAdUnits(adUnitName)) {
            if (group.getModel().equals(model) && group.getType().equals(adType))
                return group;
        }
        return null;
    }

    /** No frequency rules here: every requested ad is shown. */
    public boolean hasToShowAds(FragmentActivity activity, String adUnitName, UEAdItem item) {
        return true;
    }

    public UEVideoAdsDailymotion getVideoAdsDailymotion() {
        return videoAdsDailymotion;
    }
}
