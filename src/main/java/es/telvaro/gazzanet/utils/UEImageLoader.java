/*
 * Loads the image at url into imageView through Picasso's shared instance; the context is not
 * used.
 */
package es.telvaro.gazzanet.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads remote images into views.
 */
public class UEImageLoader {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Picasso.get().load(url).into(imageView);
    }
}
