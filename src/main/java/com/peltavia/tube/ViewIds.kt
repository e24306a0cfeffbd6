package com.peltavia.tube

/**
 * The ids of the player's bottom-sheet panels (autoplay switch, quality boxes, panel buttons and
 * banner containers), under the names the panel code uses.
 */
object ViewIds {
    object Ids {
        val swt_autoplay get() = R.id.swt_autoplay
        val cbx_quality500 get() = R.id.cbx_quality500
        val cbx_quality700 get() = R.id.cbx_quality700
        val cbx_quality1080 get() = R.id.cbx_quality1080
        val action_back_50 get() = R.id.action_back_50
        val rateButton get() = R.id.rateButton
        val subButton get() = R.id.subButton
        val closeButton get() = R.id.closeButton
        val qualityButton get() = R.id.qualityButton
        val closeLanguageButton get() = R.id.closeLanguageButton
        val closeRate get() = R.id.closeRate
        val action_btn get() = R.id.action_btn
        val closeQuality get() = R.id.closeQuality
        val downloadBtn get() = R.id.downloadBtn
        val closeBtn get() = R.id.closeBtn
        val dubButton get() = R.id.dubButton
        val small_banner_container get() = R.id.small_banner_container
        val large_banner_container get() = R.id.large_banner_container
    }
}
