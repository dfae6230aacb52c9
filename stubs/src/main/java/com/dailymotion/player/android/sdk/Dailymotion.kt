// Stand-in for the Dailymotion player SDK (com.dailymotion.player.android.sdk): no video service here.
package com.dailymotion.player.android.sdk

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.dailymotion.player.android.sdk.listeners.AdListener
import com.dailymotion.player.android.sdk.listeners.PlayerListener
import com.dailymotion.player.android.sdk.listeners.VideoListener
import com.dailymotion.player.android.sdk.webview.error.PlayerError

object Dailymotion {

    interface PlayerSetupListener {
        fun onPlayerSetupSuccess(player: PlayerView)
        fun onPlayerSetupFailed(error: PlayerError)
    }

    /** Reports on the main looper a player, or an error when there is no video. */
    fun createPlayer(context: Context, playerId: String, videoId: String?, playlistId: String?,
                     playerParameters: PlayerParameters?, playerListener: PlayerListener?,
                     videoListener: VideoListener?, adListener: AdListener?,
                     playerSetupListener: PlayerSetupListener?) {
        Handler(Looper.getMainLooper()).post {
            if (videoId.isNullOrEmpty()) {
                playerSetupListener?.onPlayerSetupFailed(PlayerError("no video"))
            } else {
                playerSetupListener?.onPlayerSetupSuccess(PlayerView(context, playerParameters, videoListener))
            }
        }
    }
}

/** Player options: the ad parameters, an optional extra and whether ads are on. */
class PlayerParameters(val adParams: Map<String, String>, extra: Any?, adsEnabled: Boolean)

/** The player: a plain black view. play() reports start then play to the video listener. */
class PlayerView internal constructor(context: Context, val playerParameters: PlayerParameters?,
                                      private val videoListener: VideoListener?) : FrameLayout(context) {
    init {
        setBackgroundColor(Color.BLACK)
    }

    fun play() {
        videoListener?.onVideoStart(this)
        videoListener?.onVideoPlay(this)
    }

    /** Whether the player is in full screen: each notification flips it. */
    var isFullscreen = false
        private set

    fun notifyFullscreenChanged() {
        isFullscreen = !isFullscreen
    }
}
