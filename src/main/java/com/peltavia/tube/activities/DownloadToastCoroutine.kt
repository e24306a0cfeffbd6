/*
 * Confirms a started download with a toast. It opens the downloader screen only when
 * App.isSplitsReady() holds.
 */
package com.peltavia.tube.activities

import com.peltavia.tube.App
import com.peltavia.tube.helper.toast

/**
* Toast launched from [recordDownload]
*/
fun VideoPlayerActivity.showDownloadStarted() {
    toast(this, "Downloading started")

    if (App.isSplitsReady()) {
        startActivity(DownloaderActivity.newIntent(this))
    }
}
