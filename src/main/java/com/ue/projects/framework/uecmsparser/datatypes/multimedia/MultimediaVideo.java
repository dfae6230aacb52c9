package com.ue.projects.framework.uecmsparser.datatypes.multimedia;

import android.os.Parcel;

/**
 * A video: its file URL and poster image, or embed HTML (with the base URL of its links), and the
 * page that shows it on the web. Subclasses give their own CREATOR using the Parcel constructor.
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

    public static final Creator<MultimediaVideo> CREATOR = new Creator<MultimediaVideo>() {
        @Override
        public MultimediaVideo createFromParcel(Parcel in) {
            return new MultimediaVideo(in);
        }

        @Override
        public MultimediaVideo[] newArray(int size) {
            return new MultimediaVideo[size];
        }
    };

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

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public String getBaseUrl() {
        return baseUrl;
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
