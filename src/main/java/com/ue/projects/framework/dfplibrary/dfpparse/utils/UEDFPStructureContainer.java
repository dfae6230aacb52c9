package com.ue.projects.framework.dfplibrary.dfpparse.utils;

import androidx.fragment.app.FragmentActivity;

import com.ue.projects.framework.dfplibrary.dfpparse.datatypes.UEAdItem;
import com.ue.projects.framework.dfplibrary.dfpparse.datatypes.UEAdUnit;
import com.ue.projects.framework.dfplibrary.dfpparse.datatypes.UEVideoAdsDailymotion;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Holds the parsed DFP structure: configuration values, the ad units by name (each a list of
 * model/type groups of ad items) and the Dailymotion video ad parameters.
 */
public class UEDFPStructureContainer {

    private static final UEDFPStructureContainer INSTANCE = new UEDFPStructureContainer();

    private volatile Map<String, String> configuration = Collections.emptyMap();
    private volatile Map<String, List<UEAdUnit>> adUnits;
    private volatile UEVideoAdsDailymotion videoAdsDailymotion;

    public static UEDFPStructureContainer getInstance() {
        return INSTANCE;
    }

    /** Replaces the whole structure (called by the DFP parser). */
    public void setStructure(Map<String, String> configuration, Map<String, List<UEAdUnit>> adUnits, UEVideoAdsDailymotion videoAdsDailymotion) {
        this.configuration = configuration;
        this.videoAdsDailymotion = videoAdsDailymotion;
        this.adUnits = adUnits;
    }

    boolean isStructureLoaded() {
        return adUnits != null;
    }

    /** The model/type groups of the named ad unit; empty when the name is unknown. */
    List<UEAdUnit> getAdUnits(String adUnitName) {
        Map<String, List<UEAdUnit>> units = adUnits;
        List<UEAdUnit> list = units != null ? units.get(adUnitName) : null;
        return list != null ? list : Collections.<UEAdUnit>emptyList();
    }

    public String getConfigurationValue(String key) {
        return configuration.get(key);
    }

    /** True if any ad unit has a group of this model and ad type. */
    public boolean hasAdUnitModel(String model, String adType) {
        Map<String, List<UEAdUnit>> units = adUnits;
        if (units == null)
            return false;
        for (List<UEAdUnit> groups : units.values()) {
            for (UEAdUnit group : groups) {
                if (group.getModel().equals(model) && group.getType().equals(adType))
                    return true;
            }
        }
        return false;
    }

    /** The group of this model and ad type in the named ad unit, or null. */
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
