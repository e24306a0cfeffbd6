/*
 * Passes a URL result on to an optional wrapped callback, then on success saves it as the subtitle
 * URL and opens the preferred language when one is set.
 */
package com.peltavia.tube.activities

import unnamed.ApiError
import unnamed.UrlResolver

class VideoDetailCallback(
    private val activity: VideoPlayerActivity,
    private val callback: UrlResolver.ResultCallback?,
) : UrlResolver.ResultCallback {
    override fun onResult(url: String?, error: ApiError?) {
        // This runs before the error check, so the wrapped callback also gets failed results.
        callback?.onResult(url, error)
        if (error == null) {
            activity.setSubtitleUrl(url)
            val subLang = activity.getPreferredLanguage()
            if (!subLang.isNullOrEmpty()) {
                activity.openUrl(subLang)
            }
        }
    }

}
