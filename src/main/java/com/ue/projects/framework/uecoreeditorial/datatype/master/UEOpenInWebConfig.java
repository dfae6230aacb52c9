package com.ue.projects.framework.uecoreeditorial.datatype.master;

import java.util.List;

/**
 * URL patterns opened outside and inside the app; a list is null when absent.
 */
public class UEOpenInWebConfig {
    private final List<String> openOutApp;
    private final List<String> openInApp;

    public UEOpenInWebConfig(List<String> openOutApp, List<String> openInApp) {
        this.openOutApp = openOutApp;
        this.openInApp = openInApp;
    }

    public List<String> getOpenOutApp() {
        return openOutApp;
    }

    public List<String> getOpenInApp() {
        return openInApp;
    }
}
