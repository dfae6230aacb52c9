/*
 * Holds one immutable text string of a paragraph and carries it through a Parcel; the Parcel
 * constructor reads the single string that writeToParcel writes, and CREATOR rebuilds the element
 * from it.
 */
package com.ue.projects.framework.uecmsparser.datatypes.noticia.elements;

import android.os.Parcel;

import com.ue.projects.framework.uecmsparser.utils.Utils;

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

    public static final Creator<ElementTexto> CREATOR = Utils.creator(ElementTexto::new, ElementTexto[]::new);

    public String getText() {
        return text;
    }
}
