/*
 * Ends the wait begun in AwaitConfigCoroutine. A loaded config detaches the listener, gives up if
 * the activity is gone, dismisses any showing error dialog, starts the app and resumes the waiter
 * with true; an error resumes it with false.
 */
package com.peltavia.tube.activities

import android.app.AlertDialog
import android.os.Build
import com.peltavia.tube.model.AppConfigModel
import com.peltavia.tube.provider.AppContentProvider
import com.crashlytics.android.Crashlytics
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ConfigCallback(private val savedScope: CancellableContinuation<Boolean>, private val savedCoroutine: AwaitConfigCoroutine) : AppContentProvider.ConfigListener {
    override fun onConfigLoaded(appConfigModel: AppConfigModel?) {
        Crashlytics.log("HomeActivity#appConfigModel#onSuccess")
        AppContentProvider.setRealListener(null)
        val activity = savedCoroutine.activity
        // isDestroyed exists only from API 17, so older versions check isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed || activity.isFinishing) {
                // This return leaves the continuation unresumed, so the wait ends only by
                // cancellation.
                return
            }
        } else if (activity.isFinishing) {
            return
        }

        val dialog: AlertDialog? = activity.errorDialog

        if (dialog != null && dialog.isShowing) {
            if (activity.errorDialog != null)
                activity.errorDialog!!.dismiss()
        }
        activity.triggerStartApp()
        // Resumes only a waiter that is still active.
        if (!savedScope.isCancelled)
            savedScope.resume(true)

    }

    override fun onConfigError(message: String?) {
        Crashlytics.log("HomeActivity#appConfigModel#onError: $message")
        if (!savedScope.isCancelled)
            savedScope.resume(false)
    }
}
