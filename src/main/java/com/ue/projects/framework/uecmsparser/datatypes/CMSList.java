package com.ue.projects.framework.uecmsparser.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A parcelable list of CMS items (a plain wrapper, not a java.util.List).
 */
public class CMSList implements Parcelable {
    private final ArrayList<CMSItem> items = new ArrayList<>();

    public CMSList() {
    }

    protected CMSList(Parcel in) {
        for (int i = in.readInt(); i > 0; i--) {
            items.add(in.readParcelable(CMSItem.class.getClassLoader()));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(items.size());
        for (CMSItem item : items) {
            dest.writeParcelable(item, flags);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CMSList> CREATOR = new Creator<CMSList>() {
        @Override
        public CMSList createFromParcel(Parcel in) {
            return new CMSList(in);
        }

        @Override
        public CMSList[] newArray(int size) {
            return new CMSList[size];
        }
    };

    public void add(CMSItem item) {
        items.add(item);
    }

    public CMSItem get(int position) {
        return items.get(position);
    }

    public int size() {
        return items.size();
    }

    public List<CMSItem> getItems() {
        return items;
    }
}
