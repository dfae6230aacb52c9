package es.telvaro.gazzanet.interfaces

import android.view.ViewGroup

/** Where a video cell moves its player for fullscreen; null if the host has none. */
interface VideoFullscreenListener {
    fun getFullscreenContainer(): ViewGroup?
}
