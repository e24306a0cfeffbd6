package com.peltavia.tube.activities

object Constants {
    object Defaults {
        /** The preferred video quality (see PlaybackPreferences.getVideoQuality). */
        const val KEY_QUALITY = "video_quality"
    }
}
