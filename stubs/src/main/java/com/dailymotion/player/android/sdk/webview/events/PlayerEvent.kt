// Stand-in for the Dailymotion player's events (com.dailymotion.player.android.sdk.webview.events.PlayerEvent).
package com.dailymotion.player.android.sdk.webview.events

open class PlayerEvent {
    class AdEnd : PlayerEvent()
}
