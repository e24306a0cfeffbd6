package com.peltavia.tube.activities

import android.view.View
import android.widget.TextView
import com.peltavia.tube.model.EpisodeModel
import com.peltavia.tube.model.LinksModel

/**
 * The player's bottom-sheet panels: each call closes the more-menu and opens one panel (language,
 * rating, quality, download). Null panels (a layout without them) are skipped.
 */
object Functions {
    /** Opens the language panel; its sub and dub buttons report to the listener. */
    fun showLanguage(languageLayout: View?, subButton: View?, dubButton: View?, listener: View.OnClickListener) {
        subButton?.setOnClickListener(listener)
        dubButton?.setOnClickListener(listener)
        languageLayout?.visibility = View.VISIBLE
    }

    /** Opens the rating panel for the episode, titled with its name. */
    fun showRateVideo(moreMenuLayout: View?, rateLayout: View?, episode: EpisodeModel?) {
        moreMenuLayout?.visibility = View.GONE
        (rateLayout?.findViewById<View>(android.R.id.title) as? TextView)?.text = episode?.title
        rateLayout?.visibility = View.VISIBLE
    }

    /**
     * Opens the language panel; a tap on its sub or dub button closes it and hands "sub" or
     * "dub" to onSelected.
     */
    fun showSubDub(languageLayout: View?, onSelected: (String) -> Unit) {
        languageLayout ?: return
        languageLayout.findViewById<View>(com.peltavia.tube.R.id.subButton)?.setOnClickListener {
            languageLayout.visibility = View.GONE
            onSelected("sub")
        }
        languageLayout.findViewById<View>(com.peltavia.tube.R.id.dubButton)?.setOnClickListener {
            languageLayout.visibility = View.GONE
            onSelected("dub")
        }
        languageLayout.visibility = View.VISIBLE
    }

    /**
     * Opens the quality panel: a quality box is shown only when the links hold that quality, and
     * the current one is checked.
     */
    fun showQuality(moreMenuLayout: View?, qualityLayout: View?, quality: Int, links: LinksModel?, castEnabled: Boolean) {
        moreMenuLayout?.visibility = View.GONE
        qualityLayout ?: return
        val boxes = listOf(
            Triple(com.peltavia.tube.R.id.cbx_quality500, 480, links?.sdLinks),
            Triple(com.peltavia.tube.R.id.cbx_quality700, 720, links?.hdLinks),
            Triple(com.peltavia.tube.R.id.cbx_quality1080, 1080, links?.fhdLinks),
        )
        for ((id, height, group) in boxes) {
            val box = qualityLayout.findViewById<View>(id) ?: continue
            box.visibility = if (links == null || group?.canUseAnime9Link() == true || castEnabled) View.VISIBLE else View.GONE
            (box as? android.widget.CompoundButton)?.isChecked = height == quality
        }
        qualityLayout.visibility = View.VISIBLE
    }

    /** Opens the download panel (its button is hidden while casting). */
    fun showDownload(moreMenuLayout: View?, downloadLayout: View?, castEnabled: Boolean) {
        moreMenuLayout?.visibility = View.GONE
        downloadLayout?.findViewById<View>(com.peltavia.tube.R.id.action_btn)?.visibility = if (castEnabled) View.GONE else View.VISIBLE
        downloadLayout?.visibility = View.VISIBLE
    }
}
