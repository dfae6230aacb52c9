package tv.teads.sdk.renderer

import android.widget.ImageView

/**
 * Exhaustive without else, so new AdScale values must be mapped here.
 */
internal fun AdScale?.toScaleType(): ImageView.ScaleType = when (this) {
    AdScale.CENTER_CROP -> ImageView.ScaleType.CENTER_CROP
    // A null scale falls back to center-crop.
    null -> ImageView.ScaleType.CENTER_CROP
    AdScale.CENTER_INSIDE -> ImageView.ScaleType.CENTER_INSIDE
}
