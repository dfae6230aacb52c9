// Stand-in for the Dailymotion player's listeners (com.dailymotion.player.android.sdk.listeners).
package com.dailymotion.player.android.sdk.listeners

import androidx.fragment.app.DialogFragment
import com.dailymotion.player.android.sdk.PlayerView
import com.dailymotion.player.android.sdk.webview.error.PlayerError
import com.dailymotion.player.android.sdk.webview.events.PlayerEvent

interface VideoListener {
    fun onVideoPlay(player: PlayerView)
    fun onVideoPause(player: PlayerView)
    fun onVideoEnd(player: PlayerView)
    fun onVideoDurationChange(player: PlayerView, duration: Long)
    fun onVideoSeekEnd(player: PlayerView, time: Long)
    fun onVideoStart(player: PlayerView)
}

interface PlayerListener {
    fun onPlayerEnd(player: PlayerView)
    fun onPlayerStart(player: PlayerView)
    fun onPlayerError(player: PlayerView, error: PlayerError)
    fun onFullscreenRequested(playerDialog: DialogFragment)
    fun onFullscreenExit(player: PlayerView)
}

interface AdListener {
    fun onAdEnd(player: PlayerView, adEvent: PlayerEvent.AdEnd)
    fun onAdPause(player: PlayerView)
    fun onAdPlay(player: PlayerView)
    fun onAdDurationChange(player: PlayerView, duration: Long)
    fun onAdStart(player: PlayerView, adType: String, adSystem: String)
}
