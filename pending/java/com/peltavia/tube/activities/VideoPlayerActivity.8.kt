package com.peltavia.tube.activities

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.pm.ActivityInfo
import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.peltavia.tube.App
import com.peltavia.tube.R
import com.peltavia.tube.helper.ADHelper
import com.peltavia.tube.helper.LinkHelper
import com.peltavia.tube.helper.VideoPlayerHelper
import com.peltavia.tube.model.EpisodeModel
import com.peltavia.tube.model.LinksWrapperModel
import com.peltavia.tube.model.UserModel
import com.peltavia.tube.response.ApiResponse
import com.peltavia.tube.response.BaseResponse
import com.peltavia.tube.response.ResponseModel
import com.peltavia.tube.response.isError
import com.crashlytics.android.Crashlytics
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.ActivityVideoPlayerBinding
import unnamed.BindingAdapter
import unnamed.logDebug
import unnamed.logException
import java.util.Timer

class VideoPlayerActivity : CoroutineBaseActivity(), SensorEventListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private lateinit var binding: ActivityVideoPlayerBinding
    private var playerHelper: VideoPlayerHelper? = null
    private var episode: EpisodeModel? = null
    private var currentUser: UserModel? = null
    private var dialog: Dialog? = null
    private var isDownloading = false
    private var optionSubRadio: AppCompatRadioButton? = null
    private var actionButton: Button? = null
    private var isLinkLoading: Boolean = false

    private var currentLanguage: String? = null

    private var areControlsVisible: Boolean = true

    private var hideControlsTask: Runnable? = null
    private var handler: Handler? = null

    /**
     * Only signed-in users can react. The button tint and counter change before the request, so
     * the UI reacts even if the call is slow or fails.
     */
    private fun impressionApiCall(like: Boolean) {
        currentUser = App.instance.user
        if (currentUser == null) {
            return
        }
        impressionActive = true
        tintLikeButton(like)
        updateLikeCounter(like)
        // The server expects 1 for a like and 2 for any other reaction.
        val likeVal = if (like) 1 else 2
        lifecycleScope.launch {
            // Any exception becomes a 503 ResponseModel, so the rest of this block still runs and
            // the paused flag is still cleared.
            val res = try {
                App.instance.retrofitHelper.api.onVideoImpression(
                    currentUser?.userId ?: 0,
                    currentUser?.authToken ?: "",
                    getCurrentEpisode(this@VideoPlayerActivity)!!.videoId, likeVal)
            } catch (e: Exception) {
                e.logException("Extensions#safeApi")
                ResponseModel().apply {
                    code = 503
                    message = "Some thing went wrong please try again later!"
                }
            }
            // The stored episode and the counter are replaced from the response only when
            // isError() holds and data is non-null.
            if (res.isError() && res.data != null) {
                setCurrentEpisode(this@VideoPlayerActivity, res.data)
                lifecycleScope.launch(accessor.io) {
                    ImpressionCoroutine(res)
                }

                val data = res.data
                getBinding(this@VideoPlayerActivity).likeCounter.text = "${data?.likeCounter.toString()}"
            }
            setIsPaused(this@VideoPlayerActivity, false)
        }
    }

    private fun tintLikeButton(like: Boolean) {
        if (like) {
            binding.likeButton.setColorFilter(ContextCompat.getColor(this@VideoPlayerActivity, R.color.color_like))
        } else {
            binding.likeButton.setColorFilter(
                ContextCompat.getColor(
                    this@VideoPlayerActivity, R.color.md_white_1000))
        }
    }

    private var originalLayoutParams: ViewGroup.LayoutParams? = null
    private var alertDialog2: AlertDialog? = null
    private var apiCall: Call<BaseResponse>? = null
    private var linksCall: Call<ApiResponse<LinksWrapperModel>>? = null
    private var commentsCall: Call<ResponseModel>? = null
    private var progressDialog: ProgressDialog? = null
    private var episodeAdapter: BindingAdapter<EpisodeModel>? = null
    private var linkHelper: LinkHelper? = null
    private var countDownTimer: CountDownTimer? = null
    private var hideTimer: Timer? = null
    private var sensorManager: SensorManager? = null
    private var isAutoRotate: Boolean = false
    private var lastPosition: Long = 0
    private var isInitialized: Boolean = false
    private var isInitialized2: Boolean = false
    private var videoUrl: String? = null
    private var resumePosition: Long = 0
    private var titleView: TextView? = null
    private var playJob: Job? = null
    private var fullscreenButton2: ImageButton? = null
    private var impressionActive: Boolean = false
    private var hasStartedPlay: Boolean = false
    private var playbackSpeed: Float = 0f

    /**
     * Pending calls, jobs, dialogs and timers are cancelled here, before super.onDestroy().
     */
    override fun onDestroy() {
        alertDialog2?.cancel()
        dialog?.cancel()
        cancelControlsTask()
        linksCall?.cancel()
        progressDialog?.dismiss()
        apiCall?.cancel()
        playJob?.cancel()
        commentsCall?.cancel()
        countDownTimer?.cancel()
        linkHelper?.release()
        updateWatchTimer(true)
        ADHelper.onDestroy(this)
        super.onDestroy()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private fun enterFullscreen(orientation: Int) {
        // Saved before the frame is resized so that exitFullscreen can restore the earlier size.
        originalLayoutParams = binding.mainMediaFrame.layoutParams
        hideSystemUi()

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        //Set placer view to fullscreen
        binding.mainMediaFrame.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        try {
            // 0 means landscape and 1 means reverse landscape. Any other value keeps the current
            // orientation but still resizes the frame.
            if (orientation == 0) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else if (orientation == 1) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
        fullscreenButton2?.setImageResource(R.drawable.ic_fullscreen_exit)
        playerHelper?.setControlsLocked(true)
        titleView?.visibility = View.VISIBLE
        // Throws if episode is still null when fullscreen is entered.
        titleView?.text = episode!!.title
    }

    private fun exitFullscreen() {
        // Does nothing while isInitialized is true.
        if (isInitialized) {
            return
        }
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }

        showSystemUi()
        // Stays null until enterFullscreen has run. In that case the frame keeps its current
        // layout.
        if (originalLayoutParams != null) {
            binding.mainMediaFrame.layoutParams = originalLayoutParams
        }
        fullscreenButton2?.setImageResource(R.drawable.ic_fullscreen)
        playerHelper?.setControlsLocked(false)
        updateTitle()
    }

    /**
     * Titles longer than 35 characters are cut. For example, a 40-character title becomes its
     * first 35 characters plus "...", 38 in total.
     */
    private fun updateTitle() {
        var title = episode?.title
        if (!title.isNullOrEmpty()) {
            if (title.length > 35) {
                title = title.substring(0, 35) + "..."
            }
        }
        titleView?.visibility = View.GONE
        titleView?.text = title
        binding.scrollView.d(33)
        binding.scrollView.c(0, 0)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        playerHelper?.saveState(outState)
    }

    override fun onPause() {
        // Skipped while casting, and on API 24+ while in picture-in-picture, so playback there is
        // not interrupted.
        if (playerHelper?.getPlayer() != null && !playerHelper!!.isCasting()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!isInPictureInPictureMode) {
                    startPlayback()
                }
            } else {
                startPlayback()
            }
        }

        sensorManager?.unregisterListener(this)
        ADHelper.onPause(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Skips sensor registration when the activity is already finishing. The sensor listener is
        // registered here and unregistered in onPause.
        if (!isFinishing) {
            pausePlayback()

            sensorManager?.registerListener(
                this,
                sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL
            )
        }
        ADHelper.onResume(this)
    }

    private fun updateViewers() {
        // hasStartedPlay makes the view report and duration sync run at most once per activity
        // instance.
        if (hasStartedPlay) {
            return
        }

        hasStartedPlay = true
        val call = App.instance.retrofitHelper.api.onVideoView(episode!!.videoId)
        call.enqueue(object : Callback<BaseResponse> {
            override fun onResponse(
                call: Call<BaseResponse>,
                response: Response<BaseResponse>
            ) {
                setIsFullscreen(this@VideoPlayerActivity, true)
            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                setIsFullscreen(this@VideoPlayerActivity, false)
            }
        })

        // Progress is stored only after more than 3000 ms of playback. For example, 125400 ms
        // becomes 125 seconds.
        if (playerHelper?.getPlayer()?.currentPosition ?: 0L > 3000) {
            val seconds = (playerHelper?.getPlayer()?.currentPosition ?: 0L) / 1000
            // The write is skipped when the whole-second position equals the stored duration.
            if (episode == null || seconds.toInt() != episode?.duration) {
                val duration = seconds.toInt()
                // GlobalScope is not tied to this activity, so the write can finish after the
                // activity is destroyed.
                GlobalScope.launch(accessor.io) {
                    val videoId = getCurrentEpisode(this@VideoPlayerActivity)?.videoId ?: 0
                    // A failed remote update does not prevent the local progress write below.
                    try {
                        App.instance.retrofitHelper.api.updateDuration(videoId, duration)
                    } catch (e: Exception) {
                        e.logException("Extensions#safeApi")
                    }
                    val dao = App.database.episodeDao()
                    dao.updateEpisodeProgress(videoId, duration)
                }
            }
        }
    }


    private fun handlePlaybackStart() {
        logDebug("onPlayerMediaStartPlaying")
        // On the first start, a task is scheduled to run invokeOnSeek after 4000 ms, and playback
        // jumps to a saved position if one is set.
        if (!hasStartedPlay) {
            // Any earlier pending task is cancelled first, so only one hide task is queued.
            cancelControlsTask()
            hideControlsTask = Runnable {
                invokeOnSeek(this@VideoPlayerActivity)
            }
            handler = Handler()
            handler!!.postDelayed(hideControlsTask!!, 4000L)
            if (resumePosition > 0) {
                playerHelper?.getPlayer()?.seekTo(resumePosition)
            }
        }

        // areControlsVisible is cleared on the first pass, so later starts take the else branch.
        if (areControlsVisible) {
            areControlsVisible = false
            if (playerHelper?.isPlayerEnded() == true) {
                updateWatchTimer(false, currentLanguage)
            }
            val playButton = binding.playerView.findViewById<ImageView>(R.id.exo_play)
            playButton?.visibility = View.VISIBLE
        } else {
            if (playerHelper != null) {
                if (playerHelper!!.isPlayerEnded()) {
                    updateWatchTimer(false, currentLanguage)
                } else {
                    updateWatchTimer(true)
                }
            }
        }
        logDebug("progressDebug onPlayerMediaStartPlaying gone")
        binding.progress.visibility = View.GONE
    }

    private fun handleBuffering() {
        logDebug("progressDebug onPlayerMediaBuffering visible")
        binding.progress.visibility = View.VISIBLE
        updateWatchTimer(true);
    }

}
