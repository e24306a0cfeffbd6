/*
 * Loads the intent's data on the IO dispatcher, then resumes on the caller's context. It finishes
 * the activity if loading failed, or starts loading links if it succeeded.
 */
package com.peltavia.tube.activities

import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
* Coroutine launched from [VideoPlayerActivity.onCreate]
*/
suspend fun VideoPlayerActivity.onCreateCoroutine(intent: Intent) {

    val dataLoaded = withContext(Dispatchers.IO) {
        dataLoadedCoroutine(intent)
    }

    if (!dataLoaded) {
        finish()
    } else {
        invokeLoadLinks()
    }
}
