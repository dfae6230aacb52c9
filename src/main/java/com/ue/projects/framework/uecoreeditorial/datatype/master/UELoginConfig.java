/*
 * Holds a login switch and three ints set at construction. All are primitives, so none can be
 * null. Each has a setter, but only the switch, universe and control can be read back; minTime is
 * write-only.
 */
package com.ue.projects.framework.uecoreeditorial.datatype.master;

/**
 * Mandatory-login settings.
 */
public class UELoginConfig {
    private boolean activateLogin;
    private int universe;
    private int control;
    private int minTime;

    /**
     * Stores the values as given, with no range check on the three ints.
     */
    public UELoginConfig(boolean activateLogin, int universe, int control, int minTime) {
        this.activateLogin = activateLogin;
        this.universe = universe;
        this.control = control;
        this.minTime = minTime;
    }

    public boolean isActivateLogin() {
        return activateLogin;
    }

    public void setActivateLogin(boolean activateLogin) {
        this.activateLogin = activateLogin;
    }

    public int getUniverse() {
        return universe;
    }

    public void setUniverse(int universe) {
        this.universe = universe;
    }

    public int getControl() {
        return control;
    }

    public void setControl(int control) {
        this.control = control;
    }

    public void setMinTime(int minTime) {
        this.minTime = minTime;
    }
}
