/*
 * Holds one edition's settings as a mutable bean: country code and name, several URLs, logo names,
 * identifiers, prefixes, feature flags, a widget config, a string configuration map and a
 * recommendation. It has no logic. Each setter stores its value as given, and a field never set
 * stays null, or false for the flags.
 */
package com.ue.projects.framework.uecoreeditorial.datatype.master;

import java.util.Map;

public class Edition {
    /**
     * Strings are stored exactly as set, null included; no setter trims, checks or defaults a
     * value.
     */
    private String countryCode;
    private String countryName;
    private String urlDfp;
    private String urlMenu;
    private String urlAudio;
    private String urlParser;
    private String urlNotifServices;
    private String urlApiDirectoEditorial;
    private String logo;
    private String logoDark;
    private String idSite;
    private String urlPublisher;
    private String urlPublisherThumb;
    private String urlPublisherThumbCache;
    private String idNotifications;
    private String prefijoNoticias;
    private String prefijoDirectos;
    private String commentsBaseUrl;
    /**
     * The four boolean flags start false and keep that value until their setter runs.
     */
    private boolean useAtomos;
    private boolean useAtomosAds;
    private boolean useDirectosHibridos;
    private boolean activeSignwall;
    /**
     * Nested objects are kept by reference; getWidgetOptaConfig and getRecommendation return the
     * same instances, so edits through them change this edition.
     */
    private UEWidgetOptaConfig widgetOptaConfig;
    private Map<String, String> configuration;
    private UERecommendation recommendation;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getUrlDfp() {
        return urlDfp;
    }

    public void setUrlDfp(String urlDfp) {
        this.urlDfp = urlDfp;
    }

    public String getUrlMenu() {
        return urlMenu;
    }

    public void setUrlMenu(String urlMenu) {
        this.urlMenu = urlMenu;
    }

    public void setUrlAudio(String urlAudio) {
        this.urlAudio = urlAudio;
    }

    public void setUrlParser(String urlParser) {
        this.urlParser = urlParser;
    }

    public String getUrlNotifServices() {
        return urlNotifServices;
    }

    public void setUrlNotifServices(String urlNotifServices) {
        this.urlNotifServices = urlNotifServices;
    }

    public void setUrlApiDirectoEditorial(String urlApiDirectoEditorial) {
        this.urlApiDirectoEditorial = urlApiDirectoEditorial;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogoDark() {
        return logoDark;
    }

    public void setLogoDark(String logoDark) {
        this.logoDark = logoDark;
    }

    public void setIdSite(String idSite) {
        this.idSite = idSite;
    }

    public void setUrlPublisher(String urlPublisher) {
        this.urlPublisher = urlPublisher;
    }

    public void setUrlPublisherThumb(String urlPublisherThumb) {
        this.urlPublisherThumb = urlPublisherThumb;
    }

    public void setUrlPublisherThumbCache(String urlPublisherThumbCache) {
        this.urlPublisherThumbCache = urlPublisherThumbCache;
    }

    public void setIdNotifications(String idNotifications) {
        this.idNotifications = idNotifications;
    }

    public void setPrefijoNoticias(String prefijoNoticias) {
        this.prefijoNoticias = prefijoNoticias;
    }

    public void setPrefijoDirectos(String prefijoDirectos) {
        this.prefijoDirectos = prefijoDirectos;
    }

    public void setCommentsBaseUrl(String commentsBaseUrl) {
        this.commentsBaseUrl = commentsBaseUrl;
    }

    public void setUseAtomos(boolean useAtomos) {
        this.useAtomos = useAtomos;
    }

    public void setUseAtomosAds(boolean useAtomosAds) {
        this.useAtomosAds = useAtomosAds;
    }

    public void setUseDirectosHibridos(boolean useDirectosHibridos) {
        this.useDirectosHibridos = useDirectosHibridos;
    }

    public void setActiveSignwall(boolean activeSignwall) {
        this.activeSignwall = activeSignwall;
    }

    public UEWidgetOptaConfig getWidgetOptaConfig() {
        return widgetOptaConfig;
    }

    public void setWidgetOptaConfig(UEWidgetOptaConfig widgetOptaConfig) {
        this.widgetOptaConfig = widgetOptaConfig;
    }

    /** The "conf" values as text; null when absent. */
    public Map<String, String> getConfiguration() {
        return configuration;
    }

    /**
     * The given map is kept, not copied, so later changes by the caller show through
     * getConfiguration.
     */
    public void setConfiguration(Map<String, String> configuration) {
        this.configuration = configuration;
    }

    public UERecommendation getRecommendation() {
        return recommendation;
    }

    public void setRecommendation(UERecommendation recommendation) {
        this.recommendation = recommendation;
    }
}
