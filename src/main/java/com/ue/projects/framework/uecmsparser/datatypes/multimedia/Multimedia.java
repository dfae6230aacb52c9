package com.ue.projects.framework.uecmsparser.datatypes.multimedia;

import android.os.Parcel;

import com.ue.projects.framework.uecmsparser.datatypes.noticia.elements.ParrafoElement;

/**
 * A media item of an article; hasIcon names the icon drawn over it, e.g. "video".
 */
public abstract class Multimedia extends ParrafoElement {
    private String hasIcon;

    protected Multimedia() {
    }

    protected Multimedia(Parcel in) {
        hasIcon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hasIcon);
    }

    public String getHasIcon() {
        return hasIcon;
    }

    public void setHasIcon(String hasIcon) {
        this.hasIcon = hasIcon;
    }
}
