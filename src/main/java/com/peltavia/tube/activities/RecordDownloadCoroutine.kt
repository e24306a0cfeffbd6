package com.peltavia.tube.activities

import com.peltavia.tube.App
import com.peltavia.tube.model.DownloaderModel
import com.peltavia.tube.room.AppDatabase
import com.peltavia.tube.room.DownloaderDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The downloader table's DAO, in the call form this file uses.
private fun AppDatabase.downloaderDao(): DownloaderDao = getDownloaderDao()

/**
* Coroutine launched from [DownloadStartedListener.call]
*/
suspend fun VideoPlayerActivity.recordDownload(downloadModel: DownloaderModel) {
    App.getDatabase().downloaderDao().insert(downloadModel)
    // The toast and activity launch touch UI, so they run on Main, after the insert.
    withContext(Dispatchers.Main) {
        showDownloadStarted()
    }
}
