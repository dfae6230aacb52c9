/*
 * Host callback taking a fullscreen flag and a second flag, b.
 */
package es.telvaro.gazzanet.interfaces

interface ToggleStatusBarListener {
    fun toggleStatusBar(fullscreen: Boolean, b: Boolean)
}
