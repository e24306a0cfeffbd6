package com.peltavia.tube.helper

import android.webkit.WebView
import com.peltavia.tube.helper.WebLinkHelper.WebData
import com.peltavia.tube.helper.WebLinkHelper.WebRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

// Falls back to empty web data when the page gives no result within 50 seconds. The WebView is
// destroyed afterwards in every case: result, timeout or cancellation.
suspend fun LinkHelper.parseFromWebJob(url: String, pageType: Int, extra: String?): WebData {
    val helper =
        withContext(Dispatchers.Main) { WebLinkHelper(WebView(activity), WebRequest(url, pageType, extra)) }
    try {
        return withTimeoutOrNull(50 * 1000L) {
            val webData = withContext(Dispatchers.Main) { webDataFetchTask(helper) }
            return@withTimeoutOrNull webData
        } ?: WebData()
    } finally {
        withContext(NonCancellable + Dispatchers.Main) { webLinkDestroyTask(helper) }
    }
}
