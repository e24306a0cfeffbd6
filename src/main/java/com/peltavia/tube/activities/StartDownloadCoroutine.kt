package com.peltavia.tube.activities

import com.peltavia.tube.App
import com.peltavia.tube.model.DownloaderModel
import com.peltavia.tube.room.AppDatabase
import com.peltavia.tube.room.DownloaderDao
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request

// The downloader table's DAO, in the call form this file uses.
private fun AppDatabase.downloaderDao(): DownloaderDao = getDownloaderDao()

// App.getHelper() is the App; its Fetch under the name this file reads.
private val App.fetch2: Fetch
    get() = fetch

/**
* Coroutine launched from [VideoPlayerActivity.startDownloading]
*/
suspend fun VideoPlayerActivity.launchDownload(model: DownloaderModel, directory: String) {
    // Throws if episode is null; a stored downloader for this episode ends the call without
    // enqueueing.
    val downloader = App.getDatabase().downloaderDao().getDownloaderById(episode!!.videoId)

    if (downloader != null) {
        return
    }

    val fetch = App.getHelper().fetch2
    val request = Request(model.url!!, directory + "/" + model.fileName)
    request.priority = Priority.HIGH
    request.networkType = NetworkType.ALL

    // If fetch2 is null, nothing is enqueued and neither listener runs.
    fetch?.enqueue(request, DownloadStartedListener(model, this), DownloadErrorListener(this))
}
