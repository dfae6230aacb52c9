package com.ue.projects.framework.uecmsparser.datatypes.multimedia;

import android.os.Parcel;

/**
 * An image, by URL.
 */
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

    public static final Creator<MultimediaImagen> CREATOR = new Creator<MultimediaImagen>() {
        @Override
        public MultimediaImagen createFromParcel(Parcel in) {
            return new MultimediaImagen(in);
        }

        @Override
        public MultimediaImagen[] newArray(int size) {
            return new MultimediaImagen[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
