/*
 * Filled only through setters: enabled starts false and url null, so an untouched instance reads
 * as disabled.
 */
package com.ue.projects.framework.uecoreeditorial.datatype.master;

public class UEWidgetOptaConfig {
    private boolean enabled;
    private String url;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
