// Stand-in for the Dailymotion player's listeners (com.dailymotion.player.android.sdk.listeners).
package com.dailymotion.player.android.sdk.listeners

import androidx.fragment.app.DialogFragment
import com.dailymotion.player.android.sdk.PlayerView
import com.dailymotion.player.android.sdk.webview.error.PlayerError
import com.dailymotion.player.android.sdk.webview.events.PlayerEvent

interface VideoListener {
    fun onVideoPlay(playerEvent: PlayerView)
    fun onVideoPause(playerEvent: PlayerView)
    fun onVideoEnd(playerEvent: PlayerView)
    fun onVideoDurationChange(playerEvent: PlayerView, duration: Long)
    fun onVideoSeekEnd(playerView: PlayerView, time: Long)
    fun onVideoStart(player: PlayerView)
}

interface PlayerListener {
    fun onPlayerEnd(playerEvent: PlayerView)
    fun onPlayerStart(playerEvent: PlayerView)
    fun onPlayerError(playerError: PlayerView, error: PlayerError)
    fun onFullscreenRequested(playerEvent: DialogFragment)
    fun onFullscreenExit(playerEvent: PlayerView)
}

interface AdListener {
    fun onAdEnd(playerEvent: PlayerView, adEvent: PlayerEvent.AdEnd)
    fun onAdPause(playerEvent: PlayerView)
    fun onAdPlay(playerEvent: PlayerView)
    fun onAdDurationChange(playerEvent: PlayerView, duration: Long)
    fun onAdStart(player: PlayerView, adType: String, adSystem: String)
}
