package com.ue.projects.framework.uecmsparser.datatypes.noticia;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An article's byline: the author's name and where to find them (e.g. a social handle).
 */
public class FirmaItem implements Parcelable {
    private String name;
    private String location;

    public FirmaItem() {
    }

    protected FirmaItem(Parcel in) {
        name = in.readString();
        location = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(location);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FirmaItem> CREATOR = new Creator<FirmaItem>() {
        @Override
        public FirmaItem createFromParcel(Parcel in) {
            return new FirmaItem(in);
        }

        @Override
        public FirmaItem[] newArray(int size) {
            return new FirmaItem[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
