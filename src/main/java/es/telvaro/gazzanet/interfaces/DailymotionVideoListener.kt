package es.telvaro.gazzanet.interfaces

import es.telvaro.gazzanet.holders.noticias.DailymotionViewHolder

/**
 * Host of video cells: it remembers the cell that went fullscreen, so back can leave fullscreen
 * before leaving the screen.
 */
interface DailymotionVideoListener {
    var currentFullscreenDailymotion: DailymotionViewHolder?
}
