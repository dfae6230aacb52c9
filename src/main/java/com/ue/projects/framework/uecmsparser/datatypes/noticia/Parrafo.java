/*
 * Describes one paragraph of an article body (its block tag, its position, a highlighted flag and
 * the elements inside it) and carries it through a Parcel. writeList records each element's class,
 * so readList can find that element's own CREATOR through the given class loader and rebuild the
 * right subclass.
 */
package com.ue.projects.framework.uecmsparser.datatypes.noticia;

import android.os.Parcel;
import android.os.Parcelable;

import com.ue.projects.framework.uecmsparser.datatypes.noticia.elements.ParrafoElement;
import com.ue.projects.framework.uecmsparser.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A paragraph of an article body: its HTML block tag ("" when none), position and elements (never null).
 */
public class Parrafo implements Parcelable {
    private final String tag;
    private final int position;
    private final boolean highlighted;
    /**
     * Starts empty so the list is never null after construction; readList appends into this same
     * list, while setElements swaps in the caller's list as is.
     */
    private ArrayList<ParrafoElement> elements = new ArrayList<>();

    public Parrafo(String tag, int position) {
        this(tag, position, false);
    }

    public Parrafo(String tag, int position, boolean highlighted) {
        this.tag = tag;
        this.position = position;
        this.highlighted = highlighted;
    }

    protected Parrafo(Parcel in) {
        tag = in.readString();
        position = in.readInt();
        // The flag travels as an int written as 1 or 0; any value other than 1 reads back as
        // false.
        highlighted = in.readInt() == 1;
        in.readList(elements, ParrafoElement.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tag);
        dest.writeInt(position);
        dest.writeInt(highlighted ? 1 : 0);
        dest.writeList(elements);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Parrafo> CREATOR = Utils.creator(Parrafo::new, Parrafo[]::new);

    public List<ParrafoElement> getElements() {
        return elements;
    }

    public void setElements(ArrayList<ParrafoElement> elements) {
        this.elements = elements;
    }
}
