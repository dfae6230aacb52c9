/*
 * Gathers a master config's parts into one immutable holder: ten sub-config objects, a list of
 * open-app entries and a string attribute map. The constructor takes them all in one call and the
 * getters return them. The fields are final, but the list and map are kept by reference, so the
 * code that built them can still change their contents, and so can callers of the getters.
 */
package com.ue.projects.framework.uecoreeditorial.datatype.master;

import java.util.List;
import java.util.Map;

/**
 * The master's "config" block; taboola, premium, retux and open-in-web are null when absent.
 */
public class UEConfig {
    private final UETaboolaConfig taboolaConfig;
    private final UEPremiumConfig premiumConfig;
    private final UERetuxConfig retuxConfig;
    private final UELoginConfig loginConfig;
    private final UECMPConfig cmpConfig;
    private final UEAnaliticaConfig analiticaConfig;
    private final UEUsuarioContactoConfig usuarioContactoConfig;
    private final UEFacebookConfig facebookConfig;
    private final UEPermutiveConfig permutiveConfig;
    private final UEOpenInWebConfig openInWebConfig;
    private final List<UEOpenApp> openAppList;
    private final Map<String, String> attributes;

    /**
     * Each argument is stored without a null check, so any getter returns null for a part passed
     * as null.
     */
    public UEConfig(UETaboolaConfig taboolaConfig, UEPremiumConfig premiumConfig, UERetuxConfig retuxConfig,
                    UELoginConfig loginConfig, UECMPConfig cmpConfig, UEAnaliticaConfig analiticaConfig,
                    UEUsuarioContactoConfig usuarioContactoConfig, UEFacebookConfig facebookConfig,
                    UEPermutiveConfig permutiveConfig, UEOpenInWebConfig openInWebConfig,
                    List<UEOpenApp> openAppList, Map<String, String> attributes) {
        this.taboolaConfig = taboolaConfig;
        this.premiumConfig = premiumConfig;
        this.retuxConfig = retuxConfig;
        this.loginConfig = loginConfig;
        this.cmpConfig = cmpConfig;
        this.analiticaConfig = analiticaConfig;
        this.usuarioContactoConfig = usuarioContactoConfig;
        this.facebookConfig = facebookConfig;
        this.permutiveConfig = permutiveConfig;
        this.openInWebConfig = openInWebConfig;
        this.openAppList = openAppList;
        this.attributes = attributes;
    }

    public UETaboolaConfig getTaboolaConfig() {
        return taboolaConfig;
    }

    public UEPremiumConfig getPremiumConfig() {
        return premiumConfig;
    }

    public UERetuxConfig getRetuxConfig() {
        return retuxConfig;
    }

    public UELoginConfig getLoginConfig() {
        return loginConfig;
    }

    public UECMPConfig getCmpConfig() {
        return cmpConfig;
    }

    public UEAnaliticaConfig getAnaliticaConfig() {
        return analiticaConfig;
    }

    public UEUsuarioContactoConfig getUsuarioContactoConfig() {
        return usuarioContactoConfig;
    }

    public UEFacebookConfig getFacebookConfig() {
        return facebookConfig;
    }

    public UEPermutiveConfig getPermutiveConfig() {
        return permutiveConfig;
    }

    public UEOpenInWebConfig getOpenInWebConfig() {
        return openInWebConfig;
    }

    /**
     * Returns the list itself, not a copy, or null if the constructor got null.
     */
    public List<UEOpenApp> getOpenAppList() {
        return openAppList;
    }

    /** The non-object values as text. */
    public Map<String, String> getAttributes() {
        // Returns the map itself, so edits made through it change this config.
        return attributes;
    }
}
