/*
 * Handles a successfully enqueued download by logging the request id and copying it onto the model
 * as its download id. It then records the model from a GlobalScope coroutine, so the database
 * insert does not block the callback.
 */
package com.peltavia.tube.activities

import com.peltavia.tube.model.DownloaderModel
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2core.Func
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.logMessage

/**
* Callback run from [launchDownload]
*/
class DownloadStartedListener(private val downloadModel: DownloaderModel,
                              private val activity: VideoPlayerActivity) : Func<Request> {
    override fun call(it: Request) {
        logMessage("download started! " + it.id)
        // This must happen before recordDownload, which inserts this same model.
        downloadModel.downloadId = it.id
        GlobalScope.launch {
            activity.recordDownload(downloadModel)
        }
    }
}
