/*
 * Holds six strings fixed by the constructor, which stores them as given with no checks. Only
 * idNavChild can be read back.
 */
package com.ue.projects.framework.uecoreeditorial.datatype.master;

public class UEOpenApp {
    private final String idApp;
    private final String urlArticleOpenApp;
    private final String urlOpenStore;
    private final String idPremium;
    private final String idNavParent;
    private final String idNavChild;

    /**
     * Parameter order matches field order, so swapping two string arguments still compiles and
     * silently mixes up the values.
     */
    public UEOpenApp(String idApp, String urlArticleOpenApp, String urlOpenStore, String idPremium,
                     String idNavParent, String idNavChild) {
        this.idApp = idApp;
        this.urlArticleOpenApp = urlArticleOpenApp;
        this.urlOpenStore = urlOpenStore;
        this.idPremium = idPremium;
        this.idNavParent = idNavParent;
        this.idNavChild = idNavChild;
    }

    public String getIdNavChild() {
        return idNavChild;
    }
}
