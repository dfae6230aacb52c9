/*
 * Holds two strings, beforeCMP and afterCMP, set by the constructor and replaceable by setters.
 */
package com.ue.projects.framework.uecoreeditorial.datatype.master;

public class UECMPConfig {
    private String beforeCMP;
    private String afterCMP;

    public UECMPConfig(String beforeCMP, String afterCMP) {
        this.beforeCMP = beforeCMP;
        this.afterCMP = afterCMP;
    }

    public void setBeforeCMP(String beforeCMP) {
        this.beforeCMP = beforeCMP;
    }

    public String getAfterCMP() {
        return afterCMP;
    }

    public void setAfterCMP(String afterCMP) {
        this.afterCMP = afterCMP;
    }
}
