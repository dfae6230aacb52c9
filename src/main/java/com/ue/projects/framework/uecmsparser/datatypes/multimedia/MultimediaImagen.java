/*
 * Holds an article image's URL on top of the icon name kept by Multimedia, and carries both
 * through a Parcel. The parent reads and writes hasIcon first and this class handles url after it,
 * so both sides must keep that order.
 */
package com.ue.projects.framework.uecmsparser.datatypes.multimedia;

import android.os.Parcel;

import com.ue.projects.framework.uecmsparser.utils.Utils;

public class MultimediaImagen extends Multimedia {
    private String url;

    public MultimediaImagen() {
    }

    protected MultimediaImagen(Parcel in) {
        super(in);
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
    }

    public static final Creator<MultimediaImagen> CREATOR = Utils.creator(MultimediaImagen::new, MultimediaImagen[]::new);

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
