package es.telvaro.gazzanet.data;

import android.os.Parcel;

import com.ue.projects.framework.uecmsparser.datatypes.multimedia.MultimediaVideo;
import com.ue.projects.framework.uecmsparser.utils.Utils;

/** A video of the publisher's own player; its own CREATOR keeps the type through an Intent. */
public class GazzanetMultimediaVideo extends MultimediaVideo {

    public GazzanetMultimediaVideo() {
    }

    protected GazzanetMultimediaVideo(Parcel in) {
        super(in);
    }

    public static final Creator<GazzanetMultimediaVideo> CREATOR = Utils.creator(GazzanetMultimediaVideo::new, GazzanetMultimediaVideo[]::new);
}
