/*
 * Holds a project id, an API key and a namespace set at construction. All three can be replaced,
 * but only the namespace can be read back.
 */
package com.ue.projects.framework.uecoreeditorial.datatype.master;

public class UEPermutiveConfig {
    private String projectId;
    private String apiKey;
    private String namespace;

    public UEPermutiveConfig(String projectId, String apiKey, String namespace) {
        this.projectId = projectId;
        this.apiKey = apiKey;
        this.namespace = namespace;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }
}
