package com.ue.projects.framework.uecmsparser.datatypes.noticia.elements;

import android.os.Parcelable;

/**
 * One piece of a paragraph; each concrete subclass has its own CREATOR.
 */
public abstract class ParrafoElement implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
