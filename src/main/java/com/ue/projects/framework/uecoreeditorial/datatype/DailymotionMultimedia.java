package com.ue.projects.framework.uecoreeditorial.datatype;

import android.os.Parcel;

import com.ue.projects.framework.uecmsparser.datatypes.multimedia.Multimedia;

/**
 * A video hosted by a video provider (Dailymotion), known by its id there.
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

    public static final Creator<DailymotionMultimedia> CREATOR = new Creator<DailymotionMultimedia>() {
        @Override
        public DailymotionMultimedia createFromParcel(Parcel in) {
            return new DailymotionMultimedia(in);
        }

        @Override
        public DailymotionMultimedia[] newArray(int size) {
            return new DailymotionMultimedia[size];
        }
    };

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
