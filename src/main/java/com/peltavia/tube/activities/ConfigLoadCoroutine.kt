package com.peltavia.tube.activities

import com.peltavia.tube.provider.AppContentProvider
import kotlinx.coroutines.withTimeoutOrNull

suspend fun ConfigLoadCoroutine(activity: HomeActivity) {
    // Wait up to 25 s for the config; afterwards fetch it again if the app has not started.
    val timeoutResult = withTimeoutOrNull(25000L) {
        val coroutine = AwaitConfigCoroutine(activity)
        coroutine.run()
    }

    // Reached after a loaded, failed or timed-out wait. Only an app that has not started clears
    // the config and fetches it again.
    if (!activity.isStarted()) {
        AppContentProvider.clearConfig()
        AppContentProvider.fetchConfig(ConfigResultHandler(activity)::handleResult)
    }
}
