/*
 * Holds a byline's name and location and passes them through a Parcel; the constructor reads name
 * then location, the order writeToParcel uses, and CREATOR rebuilds an item through that
 * constructor.
 */
package com.ue.projects.framework.uecmsparser.datatypes.noticia;

import android.os.Parcel;
import android.os.Parcelable;

import com.ue.projects.framework.uecmsparser.utils.Utils;

/**
 * An article's byline.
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
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<FirmaItem> CREATOR = Utils.creator(FirmaItem::new, FirmaItem[]::new);

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
