package es.telvaro.gazzanet.data;

import android.os.Parcel;

import com.ue.projects.framework.uecmsparser.datatypes.multimedia.MultimediaVideo;

/**
 * A video of the publisher's own player (file URL and poster image, or embed HTML). Its own
 * CREATOR makes it come back as this type when an article travels in an Intent.
 */
public class GazzanetMultimediaVideo extends MultimediaVideo {

    public GazzanetMultimediaVideo() {
    }

    protected GazzanetMultimediaVideo(Parcel in) {
        super(in);
    }

    public static final Creator<GazzanetMultimediaVideo> CREATOR = new Creator<GazzanetMultimediaVideo>() {
        @Override
        public GazzanetMultimediaVideo createFromParcel(Parcel in) {
            return new GazzanetMultimediaVideo(in);
        }

        @Override
        public GazzanetMultimediaVideo[] newArray(int size) {
            return new GazzanetMultimediaVideo[size];
        }
    };
}
