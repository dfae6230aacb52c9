// Stand-in for the Melsadex ad SDK's scale setting (tv.melsadex.sdk.renderer.AdScale): how an ad image fills its view.
package tv.melsadex.sdk.renderer

enum class AdScale {
    CENTER_CROP,
    CENTER_INSIDE
}
