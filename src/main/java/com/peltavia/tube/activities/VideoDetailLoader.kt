/*
 * Loads a video's detail on the IO dispatcher and applies it to the player screen. A non-null
 * response is dropped if the activity is finishing. Unless the check is skipped, it is also
 * dropped when there is no current episode or the current one has a different video id. Otherwise
 * the response's episodes replace the season's list and go to the list adapter. The content is
 * then shown and scrolled to the top, and a pending buffering state restarts playback through
 * retry. A null response only hides the progress bar and clears buffering.
 */
package com.peltavia.tube.activities

import android.view.View
import com.peltavia.tube.App
import com.peltavia.tube.response.ResponseModel
import com.peltavia.tube.response.isSuccess
import com.peltavia.tube.response.showResponseError
import com.peltavia.tube.helper.safeApi
import kotlinx.coroutines.withContext
import unnamed.Extensions
import com.peltavia.tube.helper.PlaybackPreferences
import com.peltavia.tube.model.EpisodeModel
import com.peltavia.tube.model.SeasonModel

private fun App.Companion.build(): App = app

// The app's preferences.
private fun App.getHelper(): PlaybackPreferences = helper

private fun ResponseModel.getEpisodes(): MutableList<EpisodeModel> = episodes

private fun SeasonModel.getEpisodes(): MutableList<EpisodeModel> = episodes

private fun SeasonModel.setEpisodes(list: MutableList<EpisodeModel>) {
    episodes = list
}

private fun Extensions.logEvent(message: String) = unnamed.log(message)

suspend fun VideoPlayerActivity.loadVideoDetail(
    videoId: Int,
    requestId: Int,
    skipEpisodeCheck: Boolean,
) {
    val response = withContext(AppDispatchers.getIoDispatcher()) {
        safeApi {
            App.build().getRetrofitHelper().getAppApi().getVideoDetail(videoId, requestId) as ResponseModel
        }
    }

    if (response != null) {
        // Drop the result if another episode became current meanwhile
        if (!skipEpisodeCheck) {
            getCurrentEpisode()?.let { currentEpisode ->
                if (currentEpisode.getVideoId() != videoId) {
                    return
                }
            } ?: return
        }

        if (isFinishing) {
            return
        }

        if (response.isSuccess()) {
            // If handleLinks returns true, processing stops before the episode list or the views
            // are touched.
            if (handleLinks(response)) return
        } else {
            // Even after an error, the response's episodes still replace the season's list below.
            response.showResponseError()
        }

        getSeason().setEpisodes(response.getEpisodes())

        getEpisodeList()?.submitList(getSeason().getEpisodes())

        // onBuffer runs only on the first launch, and the flag is then cleared so later loads skip
        // it.
        if (App.build().getHelper().isFirstLaunch()) {
            onBuffer()
            App.build().getHelper().setFirstLaunch(false)
        }
        binding.progressEpisode.setVisibility(View.GONE)
        binding.content.setVisibility(View.VISIBLE)
        binding.contentScroll.fullScroll(View.FOCUS_UP)
        binding.contentScroll.smoothScrollTo(0, 0)
        binding.focusView.requestFocus()

        // Restarts playback only when a buffering state was waiting for this data.
        if (isBufferingState()) {
            setIsBuffering(false)
            Extensions.logEvent("startVideoPlayProcess#episodeDataLoaded")
            retry()
        }
    } else {
        binding.progressEpisode.setVisibility(View.GONE)
        binding.content.setVisibility(View.VISIBLE)
        setIsBuffering(false)
    }
}
