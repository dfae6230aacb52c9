package com.ue.projects.framework.uecoreeditorial.datatype.master;

/**
 * Whether an edition shows the Opta widget, and its URL when it does.
 */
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
