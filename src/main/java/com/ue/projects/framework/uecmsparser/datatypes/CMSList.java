/*
 * Ordered, parcelable list of CMS items that grows through add. Parcelling keeps each item's
 * concrete type.
 */
package com.ue.projects.framework.uecmsparser.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.ue.projects.framework.uecmsparser.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CMSList implements Parcelable {
    private final ArrayList<CMSItem> items = new ArrayList<>();

    public CMSList() {
    }

    /**
     * readList fills the final field in place and rebuilds each element through its own Creator,
     * found with the given class loader.
     */
    protected CMSList(Parcel in) {
        in.readList(items, CMSItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each item with its class name, so subclasses such as NoticiaItem come
        // back as the same type.
        dest.writeList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CMSList> CREATOR = Utils.creator(CMSList::new, CMSList[]::new);

    public void add(CMSItem item) {
        items.add(item);
    }

    public CMSItem get(int position) {
        return items.get(position);
    }

    public int size() {
        return items.size();
    }

    /**
     * The live backing list, not a copy; changes made through it change this CMSList.
     */
    public List<CMSItem> getItems() {
        return items;
    }
}
