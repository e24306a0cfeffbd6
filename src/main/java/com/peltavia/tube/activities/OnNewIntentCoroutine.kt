/*
 * Loads a new intent's data on the IO dispatcher and retries only when loading succeeded. On
 * failure nothing happens, unlike onCreateCoroutine, which finishes the activity.
 */
package com.peltavia.tube.activities

import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
* Coroutine launched from [VideoPlayerActivity.onNewIntent]
*/
suspend fun VideoPlayerActivity.onNewIntentCoroutine(intent: Intent) {
    val dataLoaded = withContext(Dispatchers.IO) {
        newIntentDataLoadedCoroutine(intent)
    }

    if (dataLoaded) {
        invokeRetry()
    }
}
