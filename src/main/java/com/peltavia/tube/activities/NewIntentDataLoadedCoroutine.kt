package com.peltavia.tube.activities

import android.content.Intent

/**
* Coroutine launched from [VideoPlayerActivity.onNewIntentCoroutine]
*/
suspend fun VideoPlayerActivity.newIntentDataLoadedCoroutine(intent: Intent) = generateVideoShareLink(intent)
