/*
 * Listener set after a failed repeat fetch; either outcome first cancels the pending start posted
 * by ConfigResultHandler. A loaded config clears the provider listener and starts the app unless
 * the activity is gone, while an error shows the contact-support dialog.
 */
package com.peltavia.tube.activities

import android.os.Build
import com.peltavia.tube.model.AppConfigModel
import com.peltavia.tube.provider.AppContentProvider

class ConfigRetryCallback(private val resultHandler: ConfigResultHandler) : AppContentProvider.ConfigListener {
    override fun onConfigLoaded(appConfigModel: AppConfigModel?) {
        resultHandler.activity.handler.removeCallbacks(resultHandler.activity.pendingStartAction)
        AppContentProvider.setRealListener(null)
        // isDestroyed needs API 17; older versions fall back to isFinishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (resultHandler.activity.isDestroyed) {
                return
            }
        } else if (resultHandler.activity.isFinishing) {
            return
        }
        resultHandler.activity.triggerStartApp()

    }

    override fun onConfigError(message: String?) {
        resultHandler.activity.handler.removeCallbacks(resultHandler.activity.pendingStartAction)
        resultHandler.activity.triggerContactSupportDialog()
    }
}
