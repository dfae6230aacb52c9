package com.ue.projects.framework.uecmsparser.datatypes.noticia;

import android.os.Parcel;
import android.os.Parcelable;

import com.ue.projects.framework.uecmsparser.datatypes.noticia.elements.ParrafoElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A paragraph of an article body: the HTML block it came from ("" when none), its position in
 * the body, whether it is highlighted, and its elements (never null).
 */
public class Parrafo implements Parcelable {
    private final String tag;
    private final int position;
    private final boolean highlighted;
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
        highlighted = in.readInt() == 1;
        for (int i = in.readInt(); i > 0; i--) {
            elements.add(in.readParcelable(ParrafoElement.class.getClassLoader()));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tag);
        dest.writeInt(position);
        dest.writeInt(highlighted ? 1 : 0);
        dest.writeInt(elements.size());
        for (ParrafoElement element : elements) {
            dest.writeParcelable(element, flags);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Parrafo> CREATOR = new Creator<Parrafo>() {
        @Override
        public Parrafo createFromParcel(Parcel in) {
            return new Parrafo(in);
        }

        @Override
        public Parrafo[] newArray(int size) {
            return new Parrafo[size];
        }
    };

    public List<ParrafoElement> getElements() {
        return elements;
    }

    public void setElements(ArrayList<ParrafoElement> elements) {
        this.elements = elements;
    }
}
