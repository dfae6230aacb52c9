/*
 * Base for parcelable CMS content. It stores the fields every item shares and writes and reads
 * them in one fixed order. Subclasses extend that order by calling super first. The thumbnail
 * field holds only a key, and each subclass resolves it to media in getThumbnail.
 */
package com.ue.projects.framework.uecmsparser.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.ue.projects.framework.uecmsparser.datatypes.multimedia.Multimedia;

/**
 * A content item of the CMS; thumbnail is the key of its thumbnail among the item's media.
 */
public abstract class CMSItem extends CMSCell implements Parcelable {
    private String id;
    private String type;
    private String titulo;
    private String link;
    private String linkRedireccion;
    private boolean isRedireccion;
    protected String thumbnail;

    protected CMSItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other shifts every later field, including the subclass's.
     */
    protected CMSItem(Parcel in) {
        id = in.readString();
        type = in.readString();
        titulo = in.readString();
        link = in.readString();
        linkRedireccion = in.readString();
        // The flag travels as an int: 1 for true, 0 for false.
        isRedireccion = in.readInt() == 1;
        thumbnail = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(titulo);
        dest.writeString(link);
        dest.writeString(linkRedireccion);
        dest.writeInt(isRedireccion ? 1 : 0);
        dest.writeString(thumbnail);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are set.
        return 0;
    }

    /** Null when the item has none. */
    public abstract Multimedia getThumbnail();

    /**
     * Stores a key, not media; the subclass's getThumbnail looks it up.
     */
    public void setThumbnail(String key) {
        this.thumbnail = key;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLinkRedireccion() {
        return linkRedireccion;
    }

    public void setLinkRedireccion(String linkRedireccion) {
        this.linkRedireccion = linkRedireccion;
    }

    public void setIsRedireccion(boolean isRedireccion) {
        this.isRedireccion = isRedireccion;
    }
}
