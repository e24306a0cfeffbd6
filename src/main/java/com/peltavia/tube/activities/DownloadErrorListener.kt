/*
 * Reports a failed download enqueue twice, as a toast on the player activity and as a log entry,
 * each carrying the error's string form.
 */
package com.peltavia.tube.activities

import com.peltavia.tube.helper.toast
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2core.Func
import unnamed.logMessage

/**
* Callback launched from [launchDownload]
*/
class DownloadErrorListener(private val activity: VideoPlayerActivity) : Func<Error> {
        override fun call(error: Error) {
            toast(activity, "startDownload: error: $error")
            logMessage("Download error: $error")
        }
}
