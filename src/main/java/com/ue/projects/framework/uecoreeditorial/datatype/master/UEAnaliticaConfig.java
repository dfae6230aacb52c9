/*
 * Holds two boolean switches, sendGoogle and sendOmniture, set in the constructor and changeable
 * through setters.
 */
package com.ue.projects.framework.uecoreeditorial.datatype.master;

public class UEAnaliticaConfig {
    private boolean sendGoogle;
    private boolean sendOmniture;

    /**
     * Both switches must be given at construction, so there is no default state.
     */
    public UEAnaliticaConfig(boolean sendGoogle, boolean sendOmniture) {
        this.sendGoogle = sendGoogle;
        this.sendOmniture = sendOmniture;
    }

    public boolean isSendGoogle() {
        return sendGoogle;
    }

    public void setSendGoogle(boolean sendGoogle) {
        this.sendGoogle = sendGoogle;
    }

    public boolean isSendOmniture() {
        return sendOmniture;
    }

    public void setSendOmniture(boolean sendOmniture) {
        this.sendOmniture = sendOmniture;
    }
}
