package com.peltavia.tube.activities

import android.content.Intent

/**
* Coroutine launched from [VideoPlayerActivity.onCreateCoroutine]
*/
suspend fun VideoPlayerActivity.dataLoadedCoroutine(intent: Intent) = generateVideoShareLink(intent)
