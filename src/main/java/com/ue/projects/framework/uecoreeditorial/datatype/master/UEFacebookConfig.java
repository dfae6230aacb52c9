/*
 * Holds an app id and a client token set at construction. The app id can be read and replaced, but
 * the client token can only be replaced.
 */
package com.ue.projects.framework.uecoreeditorial.datatype.master;

public class UEFacebookConfig {
    private String appId;
    private String clientToken;

    public UEFacebookConfig(String appId, String clientToken) {
        this.appId = appId;
        this.clientToken = clientToken;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setClientToken(String clientToken) {
        this.clientToken = clientToken;
    }
}
