/*
 * Holds two icon strings and two texts set at construction. Every field has a setter, but only
 * iconDark can be read back.
 */
package com.ue.projects.framework.uecoreeditorial.datatype.master;

public class UESuccessMessage {
    private String icon;
    private String iconDark;
    private String textLogged;
    private String textNotLogged;

    /**
     * Stores all four values as given, nulls included.
     */
    public UESuccessMessage(String icon, String iconDark, String textLogged, String textNotLogged) {
        this.icon = icon;
        this.iconDark = iconDark;
        this.textLogged = textLogged;
        this.textNotLogged = textNotLogged;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconDark() {
        return iconDark;
    }

    public void setIconDark(String iconDark) {
        this.iconDark = iconDark;
    }

    public void setTextLogged(String textLogged) {
        this.textLogged = textLogged;
    }

    public void setTextNotLogged(String textNotLogged) {
        this.textNotLogged = textNotLogged;
    }
}
