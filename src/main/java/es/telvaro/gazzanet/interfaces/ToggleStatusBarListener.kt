package es.telvaro.gazzanet.interfaces

/**
 * Host that hides its toolbar and status bar while a video is fullscreen and shows them again
 * afterwards.
 */
interface ToggleStatusBarListener {
    fun toggleStatusBar(fullscreen: Boolean, b: Boolean)
}
