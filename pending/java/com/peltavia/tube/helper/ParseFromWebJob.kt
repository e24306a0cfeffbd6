package com.peltavia.tube.helper

import android.webkit.WebView
import com.peltavia.tube.helper.WebLinkHelper.WebData
import com.peltavia.tube.helper.WebLinkHelper.WebRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

// Falls back to empty web data when the page gives no result within 50 seconds
suspend fun LinkHelper.ParseFromWebJob(videoId: String, videoType: Int, server: String): WebData {
    return withTimeoutOrNull(50 * 1000L) {
        val helper =
            withContext(Dispatchers.Main) { WebLinkHelper(WebView(activity), WebRequest(videoId, videoType, server)) }
        val webData = withContext(Dispatchers.Main) { com.peltavia.tube.helper.WebDataFetchTask() }
        withContext(Dispatchers.Main) { com.peltavia.tube.helper.WebLinkStartTask() }
        return@withTimeoutOrNull webData
    } ?: WebData()
}
