/*
 * Reads the video_id extra from the intent and calls setFlag on the activity with true.
 */
package com.peltavia.tube.activities

import android.content.Intent

class LoadFromDbCoroutine(private val activity: VideoPlayerActivity, private val intent: Intent) {

    fun run() {
        val videoId = intent.extras!!.getInt("video_id")
        activity.setFlag(videoId, true)
    }

}
