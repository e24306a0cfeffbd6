package com.peltavia.tube.activities

import com.peltavia.tube.helper.AppUtils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object CommonHelper {
    /** Opens the url in the browser; a device without one shows a toast. */
    @JvmStatic
    fun openUrl(context: Context, url: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            AppUtils.showToast("No app can open $url")
        }
    }
}
