/*
 * Handles a repeated config fetch: once the activity has started it does nothing; otherwise it
 * starts the app when a config arrived, or reposts the pending start 25 s later and waits for a
 * later config.
 */
package com.peltavia.tube.activities

import com.peltavia.tube.model.AppConfigModel
import com.peltavia.tube.provider.AppContentProvider

class ConfigResultHandler(val activity: HomeActivity) {
    fun handleResult(appConfigModel: AppConfigModel?, message: String?) {
        val messageLength = message?.length
        if (!activity.isStarted()) {
            if (appConfigModel != null) {
                activity.triggerStartApp()
            } else {
                // Re-schedule the pending start while waiting for the listener below.
                activity.handler.removeCallbacks(activity.pendingStartAction)
                // Example: a failure at time t moves the pending start to t + 25000 ms.
                val nextDelay = 25000L
                activity.handler.postDelayed(activity.pendingStartAction, nextDelay)
                AppContentProvider.setListener(ConfigRetryCallback(this))
            }
        }
    }
}
