/*
 * Holds one URL string, stored once and returned as given.
 */
package com.ue.projects.framework.uecoreeditorial.datatype.master;

public class UrlRegistro {
    private final String urlGetAllPids;

    public UrlRegistro(String urlGetAllPids) {
        this.urlGetAllPids = urlGetAllPids;
    }

    public String getUrlGetAllPids() {
        return urlGetAllPids;
    }
}
