package es.telvaro.gazzanet.interfaces

import es.telvaro.gazzanet.holders.noticias.DailymotionViewHolder

/** Host of video cells: remembers the fullscreen cell, so back leaves fullscreen first. */
interface DailymotionVideoListener {
    var currentFullscreenDailymotion: DailymotionViewHolder?
}
