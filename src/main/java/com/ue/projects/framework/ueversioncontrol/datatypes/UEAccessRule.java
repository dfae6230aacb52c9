/*
 * An immutable version-control rule made of a message, a URL and a blocking flag. It is Parcelable
 * so it can travel in a Bundle, as the version-control dialog's arguments do.
 */
package com.ue.projects.framework.ueversioncontrol.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.ue.projects.framework.uecmsparser.utils.Utils;

/**
 * A version-control rule that matched this app version; url may be empty.
 */
public class UEAccessRule implements Parcelable {
    private final String message;
    private final String url;
    private final boolean bloqued;

    public UEAccessRule(String message, String url, boolean bloqued) {
        this.message = message;
        this.url = url;
        this.bloqued = bloqued;
    }

    /**
     * Reads in the order writeToParcel writes: message, url, then the flag as 1 or 0. Changing
     * either method alone would scramble the fields.
     */
    protected UEAccessRule(Parcel in) {
        message = in.readString();
        url = in.readString();
        bloqued = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeString(url);
        dest.writeInt(bloqued ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parcel constructor and an array constructor are handed to Utils.creator to build the
     * Parcelable creator.
     */
    public static final Creator<UEAccessRule> CREATOR = Utils.creator(UEAccessRule::new, UEAccessRule[]::new);

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public boolean isBloqued() {
        return bloqued;
    }
}
