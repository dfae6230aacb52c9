package com.ue.projects.framework.uecmsparser.datatypes.noticia.elements;

import android.os.Parcel;

/**
 * A text element; the text may hold inline HTML.
 */
public class ElementTexto extends ParrafoElement {
    private final String text;

    public ElementTexto(String text) {
        this.text = text;
    }

    protected ElementTexto(Parcel in) {
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }

    public static final Creator<ElementTexto> CREATOR = new Creator<ElementTexto>() {
        @Override
        public ElementTexto createFromParcel(Parcel in) {
            return new ElementTexto(in);
        }

        @Override
        public ElementTexto[] newArray(int size) {
            return new ElementTexto[size];
        }
    };

    public String getText() {
        return text;
    }
}
