package es.telvaro.gazzanet.interfaces

import android.view.ViewGroup

/**
 * Host that lends a container covering the screen, where a video cell moves its player when it
 * goes fullscreen. Null means the host has none.
 */
interface VideoFullscreenListener {
    fun getFullscreenContainer(): ViewGroup?
}
