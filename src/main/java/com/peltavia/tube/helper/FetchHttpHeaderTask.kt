/*
 * Sends a HEAD request for the URL with timeouts taken from the app config, and returns the
 * response, or null when the request throws.
 */
package com.peltavia.tube.helper

import com.peltavia.tube.App
import okhttp3.Request
import okhttp3.Response
import unnamed.reportError
import java.util.concurrent.TimeUnit

suspend fun FetchHttpHeaderTask(url: String): Response? {
    try {
        val requestHead = Request.Builder().url(url).head().build()
        val timeout = App.getAppConfig().linkCheckTimeout
        // When the builder is null, httpClient stays null, so the function returns null without
        // sending any request.
        val httpClient = App.instance.builderWithoutSsl?.run {
            connectTimeout(timeout, TimeUnit.SECONDS)
            readTimeout(timeout, TimeUnit.SECONDS)
            writeTimeout(timeout, TimeUnit.SECONDS)
            build()
        }
        return httpClient?.newCall(requestHead)?.execute()
    } catch (e: Exception) {
        reportError(e)
        reportError("getHttpHeader#Exception: ${e.message}")
        return null
    }
}
