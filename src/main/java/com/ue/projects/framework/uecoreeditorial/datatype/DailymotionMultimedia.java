/*
 * Keeps a provider name and that provider's video id for a media item, and sends them through a
 * Parcel after the icon name that Multimedia writes. The Parcel constructor calls super first and
 * then reads provider before id, the order writeToParcel uses, so the fields line up.
 */
package com.ue.projects.framework.uecoreeditorial.datatype;

import android.os.Parcel;

import com.ue.projects.framework.uecmsparser.datatypes.multimedia.Multimedia;
import com.ue.projects.framework.uecmsparser.utils.Utils;

/**
 * A video hosted by a provider (Dailymotion), by its id there.
 */
public class DailymotionMultimedia extends Multimedia {
    private String videoProvider;
    private String videoId;

    public DailymotionMultimedia() {
    }

    protected DailymotionMultimedia(Parcel in) {
        super(in);
        videoProvider = in.readString();
        videoId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(videoProvider);
        dest.writeString(videoId);
    }

    public static final Creator<DailymotionMultimedia> CREATOR = Utils.creator(DailymotionMultimedia::new, DailymotionMultimedia[]::new);

    public void setVideoProvider(String videoProvider) {
        this.videoProvider = videoProvider;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
