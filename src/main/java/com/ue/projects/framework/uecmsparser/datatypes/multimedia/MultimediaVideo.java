/*
 * Keeps a video item's id, file URL, poster image URL, embed HTML with its base URL, and external
 * page URL. It moves them through a Parcel after the icon name that Multimedia writes. The Parcel
 * constructor reads the six strings in exactly the order writeToParcel writes them, so a new field
 * must go in at the same spot in both.
 */
package com.ue.projects.framework.uecmsparser.datatypes.multimedia;

import android.os.Parcel;

import com.ue.projects.framework.uecmsparser.utils.Utils;

/**
 * A video: file URL and poster, or embed HTML with its base URL, and its web page.
 */
public class MultimediaVideo extends Multimedia {
    private String id;
    private String videoUrl;
    private String imageUrl;
    private String htmlContent;
    private String baseUrl;
    private String externalUrl;

    public MultimediaVideo() {
    }

    protected MultimediaVideo(Parcel in) {
        super(in);
        id = in.readString();
        videoUrl = in.readString();
        imageUrl = in.readString();
        htmlContent = in.readString();
        baseUrl = in.readString();
        externalUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(videoUrl);
        dest.writeString(imageUrl);
        dest.writeString(htmlContent);
        dest.writeString(baseUrl);
        dest.writeString(externalUrl);
    }

    /**
     * Rebuilds a video through the protected Parcel constructor; since Parcel strings keep null,
     * any field left unset comes back null.
     */
    public static final Creator<MultimediaVideo> CREATOR = Utils.creator(MultimediaVideo::new, MultimediaVideo[]::new);

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    public void setExternalUrl(String externalUrl) {
        this.externalUrl = externalUrl;
    }
}
