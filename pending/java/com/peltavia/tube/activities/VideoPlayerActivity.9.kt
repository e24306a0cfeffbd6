package com.peltavia.tube.activities

import android.app.Activity
import android.app.PictureInPictureParams
import android.app.ProgressDialog
import android.content.Intent
import android.hardware.SensorEventListener
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.peltavia.tube.App
import com.peltavia.tube.helper.ADHelper
import com.peltavia.tube.helper.AppUtils
import com.peltavia.tube.helper.VideoPlayerHelper
import com.peltavia.tube.helper.launchStateSafeUI
import com.peltavia.tube.helper.safeApi
import com.peltavia.tube.model.AnimeModel
import com.peltavia.tube.model.EpisodeModel
import com.peltavia.tube.model.SeasonModel
import com.peltavia.tube.response.BaseResponse
import com.peltavia.tube.response.isError
import com.peltavia.tube.room.AppDatabase
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ActivityVideoPlayerBinding
import unnamed.AnimeRepository
import unnamed.BindingAdapter
import unnamed.debugLog
import java.io.File

class VideoPlayerActivity : CoroutineBaseActivity(), SensorEventListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private val tag = VideoPlayerActivity::class.java.simpleName
    private var isLinkLoading: Boolean = false
    private var isInitialized: Boolean = false
    private lateinit var binding: ActivityVideoPlayerBinding
    private var episode: EpisodeModel? = null
    private var currentSeason: SeasonModel = SeasonModel()
    private var commentBoxVisible = false
    private var episodeAdapter: BindingAdapter<EpisodeModel>? = null
    private var isCommentsLoaded = false
    private var currentAnime: AnimeModel? = null
    private var playbackSpeed = 0f
    private var isAutoRotate = false
    private var progressDialog: ProgressDialog? = null
    private var hideControlsTask: Runnable? = null
    private var handler: Handler? = null
    private var playerHelper: VideoPlayerHelper? = null
    private var apiCall: retrofit2.b<BaseResponse>? = null
    private var intentFlags = 0
    private var actionButton: Button? = null
    private var optionAutoRadio: AppCompatRadioButton? = null
    private var optionDubRadio: AppCompatRadioButton? = null
    private var playJob: Job? = null
    private var referrer: String? = null
    private var currentLanguage: String? = null
    private var pipParamsBuilder: PictureInPictureParams.Builder? = null
    private var hasStartedPlay = false
    private var isInitialized2: Boolean = false

    private fun handlePlayerMediaError() {
        updateWatchTimer(true)
        // Any failure while deleting is swallowed so that setPendingFlag always runs.
        try {
            playerHelper?.let {
                if (it.trackType == 2) {
                    val link = it.videoLink
                    // Only a local file path is deleted; a link starting with "http" is left
                    // alone, and a null or empty link is skipped.
                    if (link != null && !TextUtils.isEmpty(link) && !link.startsWith("http") && !link.startsWith("https")) {
                        File(link).delete()
                    }
                }
            }
        } catch (e: Exception) {}
        "onPlayerMediaError: ".debugLog()

        setPendingFlag()
    }

    private fun onPlayerMediaEnded() {
        updateWatchTimer(true)

        // Clears playback state so the next episode starts from a fresh setup.
        isInitialized = false
        hasStartedPlay = false
        exitFullscreen()

        // The interstitial is posted 1500 ms later, after exitFullscreen has run.
        Handler().postDelayed({
            ADHelper.showInterstitial(this@VideoPlayerActivity)
        }, 1500)

        startAutoCloseTimer()

       // Auto-play needs at least one episode, because element 0 is read directly.
       if (App.getApp().helper.isAutoPlayEnabled() && currentSeason.episodes.isNotEmpty()) {
           episode = currentSeason.episodes[0]
           // The running play job is cancelled first so two play processes never overlap.
           cancelPlayJob()
           "startVideoPlayProcess#nextEpsodeOnPlayerMediaEnd".debugLog()
           startVideoPlayProcess()
       }
    }

    private fun cancelControlsTask() {
        // Does nothing unless both are set; both end up null, so a repeated call is a no-op.
        if (handler == null || hideControlsTask == null) return
        handler?.removeCallbacks(hideControlsTask ?: return)

        handler = null
        hideControlsTask = null
    }

    private fun onNextEpisodeClick(nextEpisode: EpisodeModel) {
        hasStartedPlay = false
        updateWatchTimer(true)
        this@VideoPlayerActivity.episode = nextEpisode
        // The interstitial is shown only if a link was still loading when the user switched.
        if (isLinkLoading) ADHelper.showInterstitial(this)
        startAutoCloseTimer()
        cancelPlayJob()
        "startVideoPlayProcess#onNextEpisodeClik".debugLog()
        startVideoPlayProcess()
    }

    private fun cancelPlayJob() {
        playJob?.cancel()
        // Cancelling a play job also clears the auto-rotate state.
        isAutoRotate = false
    }

    private fun updateSubscribeButton() {
        currentAnime?.let {
            // A null subscribedUserId counts as 0, meaning not subscribed; isCommentsLoaded
            // follows the subscribed state.
            if((it.subscribedUserId ?: 0) > 0) {
                isCommentsLoaded = true
                binding.subscribeButton.setText(2131821133)
                binding.subscribeButton.setBackgroundColor(ContextCompat.getColor(this, 2131099722))
                binding.subscribeButton.setTextColor(ContextCompat.getColor(this, 2131099727))
            } else {
                isCommentsLoaded = false
                binding.subscribeButton.setText(2131821110)
                binding.subscribeButton.setBackgroundColor(ContextCompat.getColor(this, 2131099727))
                binding.subscribeButton.setTextColor(ContextCompat.getColor(this, 2131099972))
            }
        } ?: run {
            isCommentsLoaded = false
            binding.subscribeButton.setText(2131821110)
            binding.subscribeButton.setBackgroundColor(ContextCompat.getColor(this, 2131099727))
            binding.subscribeButton.setTextColor(ContextCompat.getColor(this, 2131099972))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 222 with RESULT_OK reloads the anime, the user and the current
        // episode.
        if (resultCode == Activity.RESULT_OK && requestCode == 222) {
            lifecycleScope.launch {
                if (currentAnime != null) {
                    currentAnime = withContext(coroutineExcep) {
                        App.getDatabase().animeDao().getAnime(currentAnime!!.animeId)
                    }
                }
                currentUser = App.getApp().user
                refreshAnimeUi()
                episode?.let { nextEpisode ->
                    loadEpisode(nextEpisode.videoId)
                }
            }

        }
    }

    private fun subscribeApiCall(subscribeFlag: Int) {
        // The dialog is shown before the checks, so the early return has to dismiss it.
        progressDialog = ProgressDialog.show(this, null, getString(2131821151), true, true)

        val currentUser = App.getApp().user
        // Captured once so the coroutine works with the same non-null anime even if currentAnime
        // changes meanwhile.
        val anime = currentAnime

        if(currentUser == null || anime == null) {
            progressDialog?.dismiss()
            AppUtils.showMessage(2131821127)
            return
        }

        // GlobalScope lets the request outlive the activity, so UI updates go through
        // launchStateSafeUI.
        GlobalScope.launch(coroutineExcep) {
            val apiResponse = safeApi {
                App.getApp().retrofitHelper.appApi.subscribeAnime(anime.animeId, subscribeFlag)
            }

            apiResponse.data?.let {
                if(apiResponse.isError) {
                    AppDatabase.getInstance().animeDao().refreshAnimes()
                    AnimeRepository.updateAnimeSubscribesInDb(it)
                    currentAnime = App.getDatabase().animeDao().getAnime(anime.animeId)
                    launchStateSafeUI {
                        refreshAnimeUi()
                    }
                }
            }

            // Runs whether or not the response carried data, so the dialog never stays open.
            launchStateSafeUI {
                progressDialog?.let {
                    if(it.isShowing) progressDialog?.dismiss()
                }
            }
        }
    }

    override fun onBackPressed() {
        if (isInitialized) {
            isInitialized = false
        }
        // Back press order: close the comment box, then leave locked fullscreen, and only then
        // leave the screen.
        if (commentBoxVisible) {
            binding.commentLayout.visibility = View.GONE
            commentBoxVisible = false
        } else if (playerHelper?.isControlsLocked == true) {
            exitFullscreen()
        } else {
            // When isInitialized2 is set, the user goes to HomeActivity instead of the previous
            // screen; watch time is saved in both branches.
            if(isInitialized2) {

                updateWatchTimer(true , currentLanguage)

                startActivity(HomeActivity.createIntent(this))
                finish()
            } else {

                updateWatchTimer(true , currentLanguage)

                if (isLinkLoading) {
                    // Cleared first so this back press shows the interstitial only once.
                    isLinkLoading = false
                    ADHelper.showInterstitial(this)
                }
                super.onBackPressed()
            }
        }
    }

    private fun hideSystemUi() {
        // Lets content draw under the hidden system bars.
        binding.rootLayout?.fitsSystemWindows = false

        // Immersive sticky mode needs API 19 or higher.
        if (Build.VERSION.SDK_INT >= 19) {
            // Enables sticky immersive mode
            val flags = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or // hide nav bar
                    View.SYSTEM_UI_FLAG_FULLSCREEN)
            window.decorView.systemUiVisibility = flags

            val decorView = window.decorView
            // Reapplies the immersive flags whenever the status bar comes back, so fullscreen
            // persists.
            decorView.setOnSystemUiVisibilityChangeListener { visibility ->
                if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.systemUiVisibility = flags
                }
            }
        }
    }

    private fun showSystemUi() {
        binding.rootLayout?.fitsSystemWindows = true
        if (Build.VERSION.SDK_INT >= 19) {
            val flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            window.decorView.systemUiVisibility = flags

            val decorView = window.decorView
            // This replaces the listener set by hideSystemUi, because a view holds only one such
            // listener.
            decorView.setOnSystemUiVisibilityChangeListener { visibility ->
                if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.systemUiVisibility = flags
                }
            }
        }
    }
}
