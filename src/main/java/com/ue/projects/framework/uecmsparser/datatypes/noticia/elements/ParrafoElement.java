package com.ue.projects.framework.uecmsparser.datatypes.noticia.elements;

import android.os.Parcelable;

/**
 * One piece of a paragraph (text, web content, image, video). Each concrete subclass has its own
 * CREATOR, so a paragraph parcels its elements with writeParcelable.
 */
public abstract class ParrafoElement implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
