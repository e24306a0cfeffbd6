package com.peltavia.tube.activities

import android.app.PictureInPictureParams
import android.app.ProgressDialog
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.util.Rational
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.peltavia.tube.App
import com.peltavia.tube.R
import com.peltavia.tube.helper.CryptoHelper
import com.peltavia.tube.helper.LinkHelper
import com.peltavia.tube.helper.Utils
import com.peltavia.tube.helper.VideoPlayerHelper
import com.peltavia.tube.model.CommentModel
import com.peltavia.tube.model.EpisodeModel
import com.peltavia.tube.model.LinksWrapperModel
import com.peltavia.tube.model.SeasonModel
import com.peltavia.tube.model.UserModel
import com.peltavia.tube.response.DataResponse
import com.peltavia.tube.response.StatusResponse
import com.crashlytics.android.Crashlytics
import java.util.Timer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.HintSequence
import unnamed.HintTarget
import unnamed.ItemAdapter
import unnamed.Logger
import unnamed.VideoPlayerBinding

class VideoPlayerActivity :
    CoroutineBaseActivity(),
    SensorEventListener,
    View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {
    private var isTimedOut = false
    private var commentSeasonKey: String? = null
    private var titleView: TextView? = null
    private var linksCall: Call<DataResponse<LinksWrapperModel>>? = null
    private var currentLanguage: String? = null
    private var isLinkLoading = false
    private var resumePosition = 0
    private var linkHelper: LinkHelper? = null
    private var hideControlsTask: Runnable? = null
    private var handler: Handler? = null
    private var playerHelper: VideoPlayerHelper? = null
    private var savedPlaybackPosition: Long = 0
    private var loadingDialog: ProgressDialog? = null
    private var countDownTimer: CountDownTimer? = null
    private lateinit var binding: VideoPlayerBinding
    private var episode: EpisodeModel? = null
    private var currentUser: UserModel? = null
    private var commentCache: ItemAdapter<CommentModel>? = null
    private var progressDialog: ProgressDialog? = null
    private var currentSeason: SeasonModel = SeasonModel()
    /**
     * Passed as the quality in each link request.
     */
    private var videoQuality = 480

    override fun onStop() {
        linksCall?.b()
        if (playerHelper?.hasStarted() == true) {
            // The last video id and position are saved only when playback has started.
            App.getInstance().getPreferences().setLastVideoId(episode!!.videoId)
            App
                .getInstance()
                .getPreferences()
                .setLastPosition(playerHelper!!.getPlayer()!!.u())
        }
        progressDialog?.dismiss()
        // The pause, timer stop and history upload are skipped only when background play is on, a
        // player exists, and its m() is not true.
        if (playerHelper?.isBackgroundPlay() != true || playerHelper?.getPlayer() == null || playerHelper?.getPlayer()?.m() == true) {
            pauseSomething()
            updateWatchTimer(isPaused = true)
            if (!isAutoCloseEnabled) {
                sendUserHistory()
            }
        }
        super.onStop()
    }

    override fun onSensorChanged(event: SensorEvent) {
        handleSensorEvent(event)
    }

    private var autoPlayEnabled = true
    private var autoPlay = true

    /**
     * Each tilt direction has a gap between its trigger and reset thresholds (past 8 fires, back
     * under 4 re-arms; past -8 fires, back over -2 re-arms), so a phone held near a threshold
     * fires once rather than on every sensor event.
     */
    fun handleSensorEvent(event: SensorEvent) {
        if (!isAutoRotateOn()) return
        val x = event.values[0]
        val y = event.values[1]
        val z = event.values[2]
        // autoPlayEnabled and autoPlay act only as one-shot latches for the positive and negative
        // tilt sides; each stays false until its reset threshold is crossed.
        if (x > 8 && autoPlayEnabled) {
            Logger.trace("sensorEvent: one")
            if (playerHelper?.isFullscreen() == false) changeVideoQuality(0)
            autoPlayEnabled = false
        } else if (x < 4 && !autoPlayEnabled) {
            Logger.trace("sensorEvent: two")
            if (playerHelper?.isFullscreen() == true) exitFullscreen()
            autoPlayEnabled = true
        } else if (x < -8 && autoPlay) {
            Logger.trace("sensorEvent: three")
            if (playerHelper?.isFullscreen() == false) changeVideoQuality(1)
            autoPlay = false
        } else if (x > -2 && !autoPlay) {
            Logger.trace("sensorEvent: four")
            autoPlay = true
            if (playerHelper?.isFullscreen() == true) exitFullscreen()
        }
    }

    private fun shareLink() {
        if (commentSeasonKey.isNullOrEmpty()) {
            lifecycleScope.launch {
                generateVideoShareLink({ linkUrl, event ->
                    setVideoTag(linkUrl)
                    Utils.shareText(this@VideoPlayerActivity, commentSeasonKey!!)
                })
            }
        } else {
            Utils.shareText(this, commentSeasonKey!!)
        }
    }


    private fun showHint() {
        val builder = HintSequence(this)
            .target(
                HintTarget.forView(
                    findViewById(R.id.btn_quality),
                    getString(R.string.tap_target_quality),
                    getString(R.string.tap_target_quality_desc),
                )
                    .backgroundColor(R.color.colorPrimary)
                    .highlightColor(R.color.colorPrimaryDark)
                    .textColor(R.color.black)
                    .drawShadow(true)
                    .dimColor(R.color.delightful_dark),
            ).listener(FunctionHint())
        builder.start()
    }

    private fun likeComment(
        commentId: Int,
        position: Int,
    ) {
        // The user is re-read on every call; with no signed-in user nothing is sent and no
        // feedback is shown.
        currentUser = App.getInstance().getCurrentUser()
        if (currentUser == null) {
            return
        }
        App
            .getInstance()
            .getApiClient()
            .getApiService()
            .deleteComment(
                currentUser?.userId ?: 0,
                currentUser?.authToken ?: "",
                episode!!.videoId,
                commentId,
            ).enqueue(
                object : Callback<StatusResponse> {
                    override fun onResponse(
                        call: Call<StatusResponse>,
                        response: Response<StatusResponse>,
                    ) {
                        val responseModel = response.d()
                        if (responseModel != null) {
                            if (responseModel.isSuccess()) {
                                // position must still match the adapter index at response time;
                                // the counter is hidden when the list is empty.
                                commentCache!!.removeItem(position)
                                if (commentCache!!.getCount() == 0) {
                                    binding.commentCounter.visibility = View.GONE
                                } else {
                                    binding.commentCounter.text =
                                        """${commentCache?.getCount()} Comments"""
                                }
                                Utils
                                    .showToast(getString(R.string.action_success))
                            } else {
                                Utils.showToast(getString(R.string.something_went_wrong))
                            }
                        } else {
                            Utils.showToast(getString(R.string.something_went_wrong))
                        }
                        // Runs after every response, whether it succeeded or not, as onFailure
                        // does too.
                        updateDownloadButton(enabled = false)
                    }

                    override fun onFailure(
                        call: Call<StatusResponse>,
                        throwable: Throwable,
                    ) {
                        Utils.showToastRes(R.string.something_went_wrong)
                        updateDownloadButton(enabled = false)
                    }
                },
            )
    }

    private fun applyTheme() {
        if (App
                .getInstance()
                .getPreferences()
                .isDarkMode()
        ) {
            binding.rootLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.delightful_dark))
            binding.menuIcon.setColorFilter(ContextCompat.getColor(this, R.color.white))
            binding.titleText.setTextColor(ContextCompat.getColor(this, R.color.white))
            binding.descriptionText.setTextColor(ContextCompat.getColor(this, R.color.white))
            binding.seasonText.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
            binding.episodeText.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
            binding.viewsText.setTextColor(ContextCompat.getColor(this, R.color.white))
            binding.likesText.setTextColor(ContextCompat.getColor(this, R.color.white))
            binding.commentCounter.setTextColor(ContextCompat.getColor(this, R.color.white))
            binding.languageText.setTextColor(ContextCompat.getColor(this, R.color.white))
            binding.qualityText.setTextColor(ContextCompat.getColor(this, R.color.white))
            binding.episodesLabel.setTextColor(ContextCompat.getColor(this, R.color.white))
            binding.topSection.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.dark_window_background,
                ),
            )
            binding.bottomSection.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.dark_window_background,
                ),
            )
        } else {
            binding.rootLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        }
        // statusBarColor exists only from Lollipop (API 21) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            if (App
                    .getInstance()
                    .getPreferences()
                    .isDarkMode()
            ) {
                window.statusBarColor = resources.getColor(R.color.delightful_dark)
            } else {
                window.statusBarColor = resources.getColor(R.color.white_duplicate)
            }
        }
    }

    /**
     * setIntent makes later getIntent calls see the new extras; an intent with no extras leaves
     * the screen instead of replaying.
     */
    public override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Crashlytics.log("VideoPlayerActivity#onNewIntent")
        setIntent(intent)
        if (intent != null && intent.extras != null) {
            // The play job already running is cancelled before a new one starts, so two play
            // processes never overlap.
            cancelPlayJob()
            Logger.log("startVideoPlayProcess#onNewIntent")
            lifecycleScope.launch {
                startVideoPlayProcess2()
            }
        } else {
            onBackPressed()
        }
    }

    /**
     * Each start cancels any earlier timer so only one countdown runs; 120000 ms with 1000 ms
     * ticks is a 2-minute countdown whose ticks do nothing.
     */
    private fun startAutoCloseTimer() {
        isTimedOut = false
        countDownTimer?.cancel()
        countDownTimer =
            object : CountDownTimer(120000, 1000) {
                override fun onTick(millisUntilFinished: Long) {}

                override fun onFinish() {
                    // Runs once when the full 2 minutes pass without another call to this method.
                    invokeHideProgress(true)
                }
            }
        countDownTimer?.start()
    }

    /**
     * episode and currentLanguage must both be set before this runs, or the !! throws.
     */
    private fun startLinkExtraction() {
        Logger.log("nextLinkDebug startExtractLink() called")
        linkHelper?.extractLink(
            LinkHelper.LinkRequest(
                video = episode!!,
                language = currentLanguage!!,
                quality = videoQuality,
            ),
        )
    }

    private var pictureInPictureBuilder: PictureInPictureParams.Builder? = null

    /**
     * The aspect ratio comes from the player view's current pixel size.
     */
    private fun enterPictureInPicture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val rational =
                Rational(
                    binding.player.width,
                    binding.player.height,
                )
            // A ratio outside the range the platform allows, or a device without
            // picture-in-picture, throws here; the catch turns either case into a toast.
            try {
                pictureInPictureBuilder = PictureInPictureParams.Builder()
                pictureInPictureBuilder!!
                    .setAspectRatio(rational)
                    .build()
                enterPictureInPictureMode(pictureInPictureBuilder!!.build())
            } catch (e: Exception) {
                Utils.showToast(getString(R.string.pip_not_supported))
            }
        }
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration,
    ) {
        if (isInPictureInPictureMode) {
            binding.player.b()
        } else {
            binding.player.a()
        }
    }

    private fun reportVideo(reportText: String) {
        App
            .getInstance()
            .getApiClient()
            .getApiService()
            .sendVideoReport(episode!!.videoId, reportText)
            .enqueue(EmptyResponseCallback())
    }

    /**
     * Returns null if the bitmap is recycled or null (the null case fails on !! inside the try) or
     * if any later step throws.
     */
    private fun createShareImage(
        bitmap: Bitmap?,
        isShare: Boolean,
    ): Uri? {
        try {
            val bmOverlay: Bitmap?
            val config = bitmap?.config ?: Bitmap.Config.ARGB_8888
            if (bitmap != null && bitmap.isRecycled) return null
            bmOverlay = Bitmap.createBitmap(bitmap!!.width, bitmap.height, config)!!
            val canvas = Canvas(bmOverlay)
            canvas.drawBitmap(bitmap, 0f, 0f, null)
            val title = getString(R.string.app_name)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = Color.WHITE
            paint.textSize = 20f
            paint.style = Paint.Style.FILL
            val bounds = Rect()
            paint.getTextBounds(title, 0, title.length, bounds)
            val x = bitmap.width + 20
            // Integer division: for a height of 300 this gives 150 + 100 = 250.
            val y = bitmap.height / 2 + bitmap.height / 3
            canvas.drawText(title, x.toFloat(), y.toFloat(), paint)
            val path = Utils.saveBitmapToCache(this, bmOverlay)
            if (isShare) {
                try {
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "image/*"
                    intent.putExtra(Intent.EXTRA_STREAM, path)
                    startActivity(Intent.createChooser(intent, getString(R.string.share_via)))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The cached path is returned whether or not the share chooser opened.
            return path
        } catch (e: Exception) {
            return null
        }
    }

    private var hideTimer: Timer? = null
    private var lastPosition: Long = 0

    /**
     * The videoTitle default is read from currentLanguage at each call, not once.
     */
    private fun updateWatchTimer(
        isPaused: Boolean,
        videoTitle: String? = currentLanguage,
    ) {
        if (App.getInstance().getCurrentUser() != null) {
            val videoId = episode?.videoId ?: return
            // Pausing cancels the timer and nulls it so the resume branch creates a new one; the
            // save is skipped when nothing has been counted since the last save.
            if (isPaused) {
                hideTimer?.cancel()
                hideTimer = null
                if (lastPosition > 0L) {
                    saveWatchedTime(videoId, videoTitle)
                }
            } else {
                // A running timer is reused unless lastPosition is zero; either way at most one
                // Timer is left scheduled, because the old one is cancelled first.
                if (lastPosition == 0L || hideTimer == null) {
                    hideTimer?.cancel()
                    val timerTask = PlaybackTimerTask()
                    hideTimer = Timer()
                    // No initial delay, then one tick per 1000 ms on the Timer's own thread.
                    hideTimer?.scheduleAtFixedRate(timerTask, 0, 1000)
                }
            }
        }
    }

    /**
     * If the app config or either key value is missing, the IllegalStateException lands in the
     * catch, so the position is sent as plain text rather than being dropped.
     */
    private fun saveWatchedTime(
        videoId: Int,
        videoTitle: String?,
    ) {
        val encryptedWatchTime: String =
            try {
                CryptoHelper.encrypt(
                    App.getAppConfig()?.dataEntpnky ?: throw IllegalStateException(),
                    App.getAppConfig()?.dataEntpnIv ?: throw IllegalStateException(),
                    lastPosition.toString(),
                )
            } catch (e: Exception) {
                lastPosition.toString()
            }
        Logger.log("updateWatchedTimeInDatabase: videoId: $videoId, sec: $lastPosition")
        // The string to send is built before this reset, so clearing lastPosition here loses
        // nothing, and a later pause with no new progress skips the save because of the
        // lastPosition > 0 check.
        lastPosition = 0
        // GlobalScope keeps the save running after this activity is stopped or destroyed, which is
        // when onStop calls this.
        GlobalScope.launch(CoroutineBaseActivity.defaultContext()) { saveWatchTime(videoId, encryptedWatchTime, videoTitle) }
    }

    /**
     * This flag lives in the companion, so it is shared by every instance and outlasts activity
     * recreation within the process.
     */
    private companion object {
        var isAutoCloseEnabled = false
    }
}
