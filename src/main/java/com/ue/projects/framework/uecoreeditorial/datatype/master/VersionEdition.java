/*
 * Filled through setters, so each of the three references is null until set. UEMaster.init reports
 * an error when the editions are null or empty, and getmConfig returns the config reference as is,
 * null included.
 */
package com.ue.projects.framework.uecoreeditorial.datatype.master;

import java.util.List;

/**
 * What the master parser returns.
 */
public class VersionEdition {
    private List<DomainReplacement> replacementList;
    private UEConfig ueConfig;
    private List<Edition> editions;

    public List<DomainReplacement> getReplacementList() {
        return replacementList;
    }

    public void setReplacementList(List<DomainReplacement> replacementList) {
        this.replacementList = replacementList;
    }

    public UEConfig getUeConfig() {
        return ueConfig;
    }

    public void setUeConfig(UEConfig ueConfig) {
        this.ueConfig = ueConfig;
    }

    public List<Edition> getEditions() {
        return editions;
    }

    public void setEditions(List<Edition> editions) {
        this.editions = editions;
    }
}
