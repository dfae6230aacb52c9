// Stand-in for the Teads ad SDK's scale setting (tv.teads.sdk.renderer.AdScale): how an ad image fills its view.
package tv.teads.sdk.renderer

enum class AdScale {
    CENTER_CROP,
    CENTER_INSIDE
}
