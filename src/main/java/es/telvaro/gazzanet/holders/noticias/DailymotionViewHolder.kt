/*
 * Hosts a Dailymotion player inside a list cell. It builds the player only once the cell is
 * visible, and it moves the player view between the cell and a shared fullscreen container. The
 * path runs from onCreateViewHolder, which inflates the layout, to onBindViewHolder, then
 * createPlayer, then createDailymotionPlayer, and on setup success to loadPlayer. A 10-second
 * main-thread timeout retries creation once and then shows the error layout. Playback time is not
 * read from the player. It is counted in milliseconds from wall-clock timestamps kept in
 * mSimulatedPosition and lastStartTimeInMillis, which the content and ad listeners share.
 */
package es.telvaro.gazzanet.holders.noticias

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import com.dailymotion.player.android.sdk.Dailymotion
import com.dailymotion.player.android.sdk.PlayerParameters
import com.dailymotion.player.android.sdk.PlayerView
import com.dailymotion.player.android.sdk.listeners.AdListener
import com.dailymotion.player.android.sdk.listeners.PlayerListener
import com.dailymotion.player.android.sdk.listeners.VideoListener
import com.dailymotion.player.android.sdk.webview.error.PlayerError
import com.dailymotion.player.android.sdk.webview.events.PlayerEvent
import com.ue.projects.framework.dfplibrary.dfpparse.utils.UEDFPStructureContainer
import com.ue.projects.framework.uecmsparser.datatypes.multimedia.MultimediaVideo
import com.ue.projects.framework.uecoreeditorial.datatype.DailymotionMultimedia
import com.ue.projects.framework.uecoreeditorial.holders.noticias.DailymotionCellViewHolder
import es.telvaro.gazzanet.R
import es.telvaro.gazzanet.interfaces.DailymotionVideoListener
import es.telvaro.gazzanet.interfaces.ToggleStatusBarListener
import es.telvaro.gazzanet.interfaces.VideoFullscreenListener
import es.telvaro.gazzanet.utils.DidomiUtils
import es.telvaro.gazzanet.utils.VideoUtils
import java.util.Calendar

/**
 * The fullscreen flag is mutable because switchFullscreen flips it on every fullscreen event.
 * isViewVisible is also passed to the base holder and is overwritten on each bind.
 */
class DailymotionViewHolder(itemView: View?,
                            val autoplay: Boolean,
                            private var isFullscreen: Boolean,
                            private var isViewVisible: Boolean) : DailymotionCellViewHolder(itemView, isViewVisible) {

    companion object {
        const val TAG = "DailymotionViewHolder"
        const val KEY_PLAYER_DAILYMOTION_ID = "playerId_dailymotion"
        const val KEY_DAILYMOTION_MIGRATION_URL = "url_migration_dailymotion"

        /**
         * Always uses the native (non-fullscreen) layout.
         */
        @JvmStatic
        fun onCreateViewHolder(viewGroup: ViewGroup, autoplay: Boolean, isViewVisible: Boolean): DailymotionViewHolder =
                onCreateViewHolder(viewGroup, autoplay, false, isViewVisible)

        @JvmStatic
        fun onCreateViewHolder(viewGroup: ViewGroup, autoplay: Boolean, fullscreen: Boolean, isViewVisible: Boolean): DailymotionViewHolder {
            // The parent is passed only so layout params resolve; attachToRoot is false, so the
            // caller adds the view to the hierarchy.
            val itemView: View = LayoutInflater.from(viewGroup.context)
                    .inflate(if (fullscreen) R.layout.ue_cell_dailymotion_fullscreen else R.layout.ue_cell_dailymotion_native,
                            viewGroup, false)
            return DailymotionViewHolder(itemView, autoplay, fullscreen, isViewVisible)
        }
    }

    private var progressView: View? = null
    private var reloadBtn: View? = null
    private var errorContainer: View? = null
    private var container: ViewGroup? = null
    private var mainContainer: FrameLayout? = null

    /**
     * Set as soon as creation is requested, not on setup success. A later bind therefore never
     * creates a second player, even after a setup failure; only the reload button or the timeout
     * re-creates it.
     */
    private var isPlayerLoaded = false
    /**
     * Never reset once true, so each holder gets at most one automatic retry, and a timeout after
     * a reload goes straight to the error state.
     */
    private var retriedPlayerCreation = false

    private var mFullscreenContainer: ViewGroup? = null
    private var playerView: PlayerView? = null
    private var mToggleStatusBarListener: ToggleStatusBarListener? = null

    private var mHandler: Handler? = null
    /**
     * Position captured on play and pause, in milliseconds.
     */
    private var mPosition: Long = 0
    private var section = ""
    private var subsection = ""
    private var mMuted = false

    private var mIsPlaying = false
    /**
     * Accumulated playback position in milliseconds; lastStartTimeInMillis is 0 whenever the clock
     * is not running.
     */
    private var mSimulatedPosition: Long = 0
    private var lastStartTimeInMillis: Long = 0
    /**
     * Content duration in milliseconds. It stays null until a positive duration arrives, and while
     * it is null sendVideoView does nothing.
     */
    private var mDuration: Long? = null
    private var mAdsDuration: Long? = null
    private var mAdType = ""

    /**
     * Tracking flags that keep start, stop and complete from being marked more than once per
     * playback.
     */
    private var startTracked = false
    private var trackStopped = false
    private var startAdsTracked = false
    private var completeTracked = false

    private var adsShowed = false

    init {
        progressView = itemView?.findViewById(R.id.dailymotion_progress)
        reloadBtn = itemView?.findViewById(R.id.dailymotion_reload)
        errorContainer = itemView?.findViewById(R.id.error_message_layout)
        container = itemView?.findViewById(R.id.dailymotion_container)
        mainContainer = itemView?.findViewById(R.id.frame_layout_container)
    }

    /**
     * The player is never built ahead of binding.
     */
    override fun hasToPreload(): Boolean {
        return false
    }

    override fun recycleHolder() {

    }


    private fun createDailymotionPlayer(
            context: Context,
            playerId: String,
            videoId: String?,
            playlistId: String?,
            playerParameters: PlayerParameters?,
            playerSetupListener: Dailymotion.PlayerSetupListener?,
            videoListener: VideoListener?,
            playerListener: PlayerListener?,
            adListener: AdListener?
    ) {
        // For example, videoId "abc" with no playlist on a first attempt logs "createPlayer: abc "
        // with no retry suffix.
        val message = "createPlayer: $videoId" + (if (playlistId.isNullOrEmpty()) " " else " (playlist: $playlistId) ") + (if (retriedPlayerCreation) " - retrying" else "")
        Log.d(TAG, message)

        Dailymotion.createPlayer(context,
                playerId,
                videoId,
                playlistId,
                playerParameters,
                playerListener,
                videoListener,
                adListener,
                playerSetupListener)
        // Marked loaded right after the asynchronous request is issued, before any setup callback
        // arrives.
        isPlayerLoaded = true
    }

    fun onBindViewHolder(
            activity: Activity?,
            item: DailymotionMultimedia,
            multimediaVideo: MultimediaVideo?,
            sectionId: String?,
            listener: VideoFullscreenListener?,
            listenerToggleStatusBar: ToggleStatusBarListener?, isViewVisible: Boolean) {
        onBindViewHolder(activity, item, multimediaVideo, sectionId, listener, null, listenerToggleStatusBar, isViewVisible)
    }

    fun onBindViewHolder(activity: Activity?,
                         item: DailymotionMultimedia, multimediaVideo: MultimediaVideo?,
                         sectionId: String?, listener: VideoFullscreenListener?,
                         listenerDailymotion: DailymotionVideoListener?,
                         listenerToggleStatusBar: ToggleStatusBarListener?, isViewVisible: Boolean) {

        // A null activity leaves every stored listener and flag from the previous bind untouched.
        if (activity == null) return

        // Null when no listener is given; switchFullscreen then uses its back-press branch instead
        // of moving views.
        mFullscreenContainer = listener?.getFullscreenContainer()
        this.isViewVisible = isViewVisible
        mToggleStatusBarListener = listenerToggleStatusBar

        Log.d(TAG, "onBindViewHolder: ${item.videoId}")

        // A hidden cell with no player collapses entirely. Once the player is loaded, a later
        // invisible bind keeps it shown and creates nothing.
        if (isPlayerLoaded == false && isViewVisible == false) {
            mainContainer?.visibility = View.GONE
            return
        }

        mainContainer?.visibility = View.VISIBLE
        // The player is only created once the cell is visible
        if (isPlayerLoaded == false && isViewVisible) {
            createPlayer(item, multimediaVideo, activity, listenerDailymotion)
        }

    }

    private fun createPlayer(item: DailymotionMultimedia,
                             multimediaVideo: MultimediaVideo?,
                             activity: Activity,
                             listenerDailymotion: DailymotionVideoListener?) {
        // Runs on every attempt, including retries and reloads, so a stale error layout is
        // cleared.
        progressView?.visibility = View.VISIBLE
        errorContainer?.visibility = View.GONE

        // Each of the three ad values falls back to a fixed string when the DFP container has no
        // Dailymotion video ads config.
        val dynamiciu =
                UEDFPStructureContainer.getInstance().videoAdsDailymotion?.dynamiciu
                        ?: "00000000/news.example/sampleclub/tv/preRoll"
        val keyvalues =
                UEDFPStructureContainer.getInstance().videoAdsDailymotion?.keyvalues
                        ?: "gestione_APP=true&tipo_video=pagina_video&tipo_pagina=video&video_autoplay=true&sito_device_tipo=sampleclub_APP_pagina_video"
        val otherparams =
                UEDFPStructureContainer.getInstance().videoAdsDailymotion?.otherparams
                        ?: "output=vast&unviewed_position_start=1&ad_rule=0"
        // Falls back to a fixed URL when there is no video or it has no external URL.
        val descriptionurl = multimediaVideo?.externalUrl ?: "https://www.sampleclub.example"

        // Without full consent the flag is appended; for example, "a=1" becomes
        // "a=1&limitedads=1".
        val finalkeyvalues = if (DidomiUtils.isAllGranted()) keyvalues else keyvalues + "&limitedads=1"

        val adParams: Map<String, String> = mapOf(
            "dynamiciu" to dynamiciu,
            "keyvalues" to finalkeyvalues,
            "otherparams" to otherparams,
            "descriptionurl" to descriptionurl,
            "plcmt" to "1",
        )

        // The ad parameter map is handed to the player through its parameters object.
        val playerParameters = PlayerParameters(adParams, null, true)

        // Reload repeats the whole creation, including a fresh timeout; retriedPlayerCreation is
        // left as it is.
        reloadBtn?.setOnClickListener {
            createPlayer(item, multimediaVideo, activity, listenerDailymotion)
        }

        // Each creation drops the previous creation's pending timeout and installs a new Handler.
        // setup success clears the callbacks of the current one.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = Handler(Looper.getMainLooper())
        // On the first expiry it retries once and returns. On a later expiry it shows the error
        // only while the spinner is still up or no player view has arrived.
        mHandler?.postDelayed({
            if (!retriedPlayerCreation) {
                retriedPlayerCreation = true
                createPlayer(item, multimediaVideo, activity, listenerDailymotion)
                return@postDelayed
            }

            if (progressView?.visibility == View.VISIBLE || playerView == null) {
                progressView?.visibility = View.GONE
                errorContainer?.visibility = View.VISIBLE
            }
        }, 10000)

        // Uses the context inherited from the base holder, not the activity argument.
        createDailymotionPlayer(context,
                "YOUR_DAILYMOTION_PLAYER_ID",
                item.videoId,
                null,
                playerParameters,
                object : Dailymotion.PlayerSetupListener {
                    // Stored before loadPlayer, which reads playerView to attach and resize it.
                    override fun onPlayerSetupSuccess(player: PlayerView) {
                        playerView = player
                        loadPlayer(activity)
                        // Tells the new player that this holder starts in fullscreen.
                        if (isFullscreen) {
                            playerView?.notifyFullscreenChanged()
                        }
                        Log.d(TAG, "onPlayerSetupSuccess")
                        // Cancels the pending timeout, so a player that set up successfully is
                        // neither retried nor replaced by the error layout.
                        mHandler?.removeCallbacksAndMessages(null)
                    }

                    // The timeout is not cancelled here, so it can still fire and trigger the
                    // single retry.
                    override fun onPlayerSetupFailed(error: PlayerError) {
                        Log.d(TAG, "onPlayerSetupFailed: ${error.message}")
                        progressView?.visibility = View.GONE
                        errorContainer?.visibility = View.VISIBLE
                    }
                },
                object : VideoListener {
                    override fun onVideoPlay(player: PlayerView) {
                        Log.d(TAG, "onVideoPlay")
                        mIsPlaying = true
                        // Resuming restores the last accumulated position before the clock
                        // restarts in sendVideoView.
                        mPosition = mSimulatedPosition
                        sendVideoView(multimediaVideo, item)
                    }
                    override fun onVideoPause(player: PlayerView) {
                        mIsPlaying = false
                        Log.d(TAG, "onVideoPause")
                        // Adds the time since the last start, then zeroes the start so paused time
                        // is not counted.
                        mPosition = calculateSimulatedPosition()
                        if (mPosition != -1L && !trackStopped) {
                            trackStopped = true
                        }
                        lastStartTimeInMillis = 0
                    }
                    // Clearing mDuration means the next duration change for a replay passes its
                    // check and calls sendVideoView again.
                    override fun onVideoEnd(player: PlayerView) {
                        mIsPlaying = false
                        Log.d(TAG, "onVideoEnd")
                        if (startTracked) {
                            startTracked = false
                            mDuration = null
                        }
                        if (!completeTracked) {
                            completeTracked = true
                        }
                        lastStartTimeInMillis = 0
                    }

                    // The player reports seconds; for example, 90 becomes 90000 ms. Tracking is
                    // re-sent only when the value actually changes.
                    override fun onVideoDurationChange(player: PlayerView, duration: Long) {
                        Log.d(TAG, "onVideoDurationChange - duration: $duration")
                        if (duration > 0 && (mDuration == null || mDuration != duration * 1000)) {
                            mDuration = duration * 1000 // in ms
                            sendVideoView(multimediaVideo, item)
                        }
                    }

                    override fun onVideoSeekEnd(player: PlayerView, time: Long) {
                        // A seek replaces the accumulated position. The clock restarts at the
                        // current time only while playing.
                        mSimulatedPosition = time * 1000 // in ms
                        lastStartTimeInMillis = if (mIsPlaying) {
                            Calendar.getInstance().timeInMillis
                        } else {
                            0
                        }
                    }

                    // A new start rewinds the simulated position to zero.
                    override fun onVideoStart(player: PlayerView) {
                        Log.d(TAG, "onVideoStart")
                        mIsPlaying = true
                        mSimulatedPosition = 0
                        sendVideoView(multimediaVideo, item)
                    }
                },
                object : PlayerListener {
                    override fun onPlayerEnd(player: PlayerView) {
                        Log.d(TAG, "onPlayerEnd")
                    }

                    override fun onPlayerStart(player: PlayerView) {
                        Log.d(TAG, "onPlayerStart")
                    }

                    override fun onPlayerError(player: PlayerView, error: PlayerError) {
                        Log.d(TAG, "onPlayerError ${error.message}")
                    }

                    // Both the request and the exit call the same toggle, so each event flips the
                    // fullscreen state once.
                    override fun onFullscreenRequested(playerDialog: DialogFragment) {
                        switchFullscreen(activity, listenerDailymotion)
                    }

                    override fun onFullscreenExit(player: PlayerView) {
                        switchFullscreen(activity, listenerDailymotion)
                    }
                },
                object : AdListener {
                    // Clearing the ad duration lets the next ad's duration change trigger
                    // sendVideoViewForAdv again.
                    override fun onAdEnd(player: PlayerView, adEvent: PlayerEvent.AdEnd) {
                        Log.d(TAG, "onAdEnd")
                        startAdsTracked = false
                        adsShowed = true
                        mAdsDuration = null
                        lastStartTimeInMillis = 0
                    }

                    override fun onAdPause(player: PlayerView) {
                        Log.d(TAG, "onAdPause")
                        // The return value is discarded, but ad play time is still added to the
                        // same simulated position used for content.
                        calculateSimulatedPosition()
                        lastStartTimeInMillis = 0
                    }

                    override fun onAdPlay(player: PlayerView) {
                        Log.d(TAG, "onAdPlay")
                        sendVideoViewForAdv(multimediaVideo, item)
                    }

                    override fun onAdDurationChange(player: PlayerView, duration: Long) {
                        Log.d(TAG, "onAdDurationChange - duration: $duration")
                        // Converts seconds to milliseconds as for content, and re-sends only when
                        // the value changes.
                        if (duration > 0 && (mAdsDuration == null || mAdsDuration != duration * 1000)) {
                            mAdsDuration = duration * 1000 // in ms
                            sendVideoViewForAdv(multimediaVideo, item)
                        }
                    }

                    override fun onAdStart(player: PlayerView, adType: String, adSystem: String) {
                        Log.d(TAG, "onAdStart")
                        mAdType = adType
                        sendVideoViewForAdv(multimediaVideo, item)
                    }
                }
        )

    }

    /**
     * Only acts once an ad duration is known. It always restarts the clock at the current time.
     */
    private fun sendVideoViewForAdv(multimediaVideo: MultimediaVideo?, item: DailymotionMultimedia) {
        if (mAdsDuration != null) {
            startAdsTracked = true
            lastStartTimeInMillis = Calendar.getInstance().timeInMillis
            Log.d(TAG, "track VideoView for Ads called with: duration = [$mAdsDuration]")
        }
    }

    /**
     * The clock is set only when it is not already running. Repeated calls from start, play and
     * duration change therefore do not discard time already elapsed.
     */
    private fun sendVideoView(multimediaVideo: MultimediaVideo?, item: DailymotionMultimedia) {
        if (mDuration != null) {
            if (lastStartTimeInMillis == 0L) {
                lastStartTimeInMillis = Calendar.getInstance().timeInMillis
            }
            trackStopped = false
            if (!startTracked && multimediaVideo != null) {
                startTracked = true
            }
            Log.d(TAG, "track VideoView called with: duration = [$mDuration]")
        }
    }

    /**
     * Flips the flag and notifies the player before moving any views, so the rest of the method
     * reads the new state.
     */
    fun switchFullscreen(activity: Activity?, listenerDailymotion: DailymotionVideoListener?) {
        isFullscreen = !isFullscreen

        playerView?.notifyFullscreenChanged()

        // An empty listener makes the fullscreen container clickable, so touches on it do not fall
        // through to the views beneath.
        mFullscreenContainer?.setOnClickListener {
        }
        if (mFullscreenContainer != null) {
            // Playing state is captured before the player view is reparented.
            val isPlaying: Boolean = mIsPlaying
            if (isFullscreen) {

                this.container?.removeAllViews()
                // Registers this holder with the listener as the one currently shown in
                // fullscreen.
                listenerDailymotion?.currentFullscreenDailymotion = this
                // A view can have only one parent; addView throws if the player is still attached
                // elsewhere.
                if (playerView?.parent is ViewGroup) {
                    (playerView?.parent as ViewGroup).removeView(playerView)
                }
                mFullscreenContainer?.addView(playerView)
                mFullscreenContainer?.visibility = View.VISIBLE
            } else {
                mFullscreenContainer?.removeAllViews()
                if (playerView?.parent is ViewGroup) {
                    (playerView?.parent as ViewGroup).removeView(playerView)
                }
                container?.addView(playerView)
                mFullscreenContainer?.visibility = View.GONE
            }
            if (isPlaying) {
                // Resumes playback 800 ms after the move, only if the holder still has a context.
                // Looper.myLooper()!! requires a calling thread that has a Looper.
                Handler(Looper.myLooper()!!).postDelayed({ if (context != null) { playerView?.play() } }, 800)
            }

            // The status bar follows the new fullscreen state.
            mToggleStatusBarListener?.toggleStatusBar(isFullscreen, false)
            playerView?.apply {
                if (isFullscreen) {
                    VideoUtils.resizeView(activity, this)
                } else if (!isFullscreen) {
                    // Leaving fullscreen resizes the player for portrait.
                    VideoUtils.resizeViewOrientation(activity, this, Configuration.ORIENTATION_PORTRAIT)
                }
            }
        } else {
            // With no fullscreen container, only leaving fullscreen does anything here, and it
            // goes through the activity's back handling.
            if (!isFullscreen && activity != null) {
                activity.onBackPressed()
            }
        }
    }


    /**
     * Called only from setup success. It hides the spinner and clears the container so it holds
     * exactly one player view.
     */
    private fun loadPlayer(activity: Activity) {
        progressView?.visibility = View.GONE
        container?.removeAllViews()
        playerView?.id = R.id.dm_player_web_view
        container?.addView(playerView)

        playerView?.apply {
            VideoUtils.resizeView(activity, this)
        }

        // Autoplay depends on visibility at setup time; a cell that becomes visible later does not
        // start on its own here.
        if (autoplay && isViewVisible) {
            playerView?.play()
        }
    }

    /**
     * Adds the time elapsed since lastStartTimeInMillis without resetting it, so callers zero it
     * afterwards. For example, position 5000, start 1000 and now 4000 give 8000.
     */
    private fun calculateSimulatedPosition(): Long {
        if (lastStartTimeInMillis != 0L) {
            val currentTime = Calendar.getInstance()
            mSimulatedPosition += currentTime.timeInMillis - lastStartTimeInMillis
        }
        return mSimulatedPosition
    }

}
