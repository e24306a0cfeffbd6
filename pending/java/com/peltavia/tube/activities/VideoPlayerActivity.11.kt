package com.peltavia.tube.activities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.peltavia.tube.App
import com.peltavia.tube.R
import com.peltavia.tube.ViewIds
import com.peltavia.tube.helper.ADHelper
import com.peltavia.tube.helper.AppUtils
import com.peltavia.tube.helper.CryptoUtils
import com.peltavia.tube.helper.VideoPlayerHelper
import com.peltavia.tube.model.AppUpdateModel
import com.peltavia.tube.model.CommentModel
import com.peltavia.tube.model.DownloaderModel
import com.peltavia.tube.model.EpisodeModel
import com.peltavia.tube.model.LinksModel
import com.peltavia.tube.model.TimerModel
import com.peltavia.tube.model.UserModel
import com.peltavia.tube.response.BaseResponse
import com.crashlytics.android.Crashlytics
import com.facebook.ads.AdSize
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import java.util.ArrayList
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.ItemListAdapter
import unnamed.VideoPlayerBinding
import unnamed.logDebug
import unnamed.logMessage

class VideoPlayerActivity : CoroutineBaseActivity(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, SensorEventListener {
    private val tag = VideoPlayerActivity::class.java.simpleName


    var playerHelper: VideoPlayerHelper? = null
    private lateinit var binding: VideoPlayerBinding
    private var hideControlsTask: Runnable? = null
    private var countDownTimer: CountDownTimer? = null

    private var episode: EpisodeModel? = null
    private var actionButton: Button? = null
    private var alertDialog: AlertDialog? = null
    private var alertDialog2: AlertDialog? = null
    private var loadingDialog: ProgressDialog? = null
    private var apiCall: Call<BaseResponse>? = null

    private var currentLanguage: String? = null
    private var videoQuality = 480
    private var isDownloading = false
    private var lastPosition = 0L
    private var isInitialized2 = false
    private var isRetrying = false

    // for episode
    private var episodeAdapter: ItemListAdapter<EpisodeModel>? = null

    // for comments
    private var commentCache: ItemListAdapter<CommentModel>? = null

    private var fullscreenButton: ImageView? = null

    private var currentUser: UserModel? = null
    private var playbackSpeed = 0f

    private fun sendUserHistory() {
        // This flag lives in the companion object, so it blocks a second upload from any instance
        // of this activity, not just this one.
        if (sendingHistory) return
        logMessage("sendUserHistory")
        sendingHistory = true
        GlobalScope.launch(CoroutineBaseActivity.backgroundContext()) {
            currentUser = App.build().getUser()
            val timers: List<TimerModel>? =
                App.buildWithoutSsl().timerDao().getUnsentTimers()
            if (currentUser == null) return@launch

            if (timers.isNullOrEmpty()) return@launch
            val models: MutableList<TimerModel> = ArrayList<TimerModel>()
            for (timerModel in timers) {
                var secs: String? = timerModel.secs
                // If decryption throws, the stored value is sent unchanged. A null stored value or
                // a null decrypt result deletes that row instead.
                try {
                    secs = CryptoUtils.decrypt(
                        App.getAppConfig()?.getDataEntpnky() ?: "",
                        timerModel.secs!!
                    )
                } catch (ignored: Exception) {
                }
                if (secs == null) {
                    App.buildWithoutSsl().timerDao().deleteTimerById(
                        timerModel.id
                    )
                    continue
                }
                timerModel.secs = secs
                models.add(timerModel)
            }
            logMessage("sendUserHistory: size: " + models.size)
            if (models.isEmpty()) return@launch
            // The last collected row's id bounds the delete, so rows are removed only once the
            // server reports success. A failed or rejected upload keeps every row for the next
            // attempt. For example, if rows 3, 5 and 9 are collected, everything up to 9 is
            // deleted.
            val id = models[models.size - 1].id
            try {
                val httpCall =
                    App.build().retrofitHelper.apiService.addWatchHistory(
                        AppUtils.getAndroidId(this@VideoPlayerActivity),
                        Gson().toJson(models)
                    )
                // This is a synchronous call. It runs on the background context launched above,
                // never on the main thread.
                val response = httpCall.execute()
                if (response.body() != null) {
                    if (response.body()?.isSuccess() == true) {
                        logMessage("Delete all less than $id")
                        App.buildWithoutSsl().timerDao().deleteTimersUpTo(
                            id
                        )
                    }
                }
            } catch (e: Exception) {
                logMessage("sendUserHistory: Error: " + e.message)
                Crashlytics.logException(e)
            }
            sendingHistory = false
        }
    }


    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        when (compoundButton.id) {
            ViewIds.Ids.swt_autoplay -> {
                App.build(this).setBoolean("KEY_AUTO_PLAY", isChecked)
            }

            // These checkbox ids map to 480, 720 and 1080.
            ViewIds.Ids.cbx_quality500 -> {
                handleQualityChange(480)
            }

            ViewIds.Ids.cbx_quality700 -> {
                handleQualityChange(720)
            }

            ViewIds.Ids.cbx_quality1080 -> {
                handleQualityChange(1080)
            }
        }
    }

    private fun handleQualityChange(selectedQuality: Int) {
        if (videoQuality != selectedQuality) {
            videoQuality = selectedQuality
            App.build(this)
                .setInt(
                    Constants.Defaults.KEY_QUALITY,
                    selectedQuality
                )

            // A new quality restarts playback only for a selected non-dub language. With dub or no
            // language, only the preference is stored.
            if (currentLanguage != null && currentLanguage != "dub") {
                if (episode != null) {
                    releasePlayer()
                    startPlayback()
                }
            }
        } else {
            // When the same quality is picked again, the panels close instead. The language picker
            // is shown again if no sub track is selected.
            if (binding.qualityLayout != null) {
                binding.qualityLayout.visibility = View.GONE
            }

            if (currentLanguage == null || currentLanguage == "dub") {
                Functions.showLanguage(
                    binding.languageLayout,
                    binding.subButton, binding.dubButton, this
                )
            }

            if (binding.moreMenuLayout != null) {
                binding.moreMenuLayout.visibility = View.GONE
            }
        }
    }

    public override fun onStart() {
        super.onStart()
        setTheme(
            if (App.build(this).isDarkTheme) R.style.AppTheme_Dark_Playback else R.style.AppTheme_Playback
        )
        // The player is created in onStart and released in onStop, so it only exists while the
        // activity is visible.
        playerHelper!!.initializePlayer()
    }

    public override fun onResume() {
        super.onResume()
        mSensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        mAccelerometer =
            mSensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        // The listener is registered again on every resume, and the manager and sensor are kept in
        // the companion object.
        mSensorManager!!.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL)
        invokeOnResume()
    }

    public override fun onPause() {
        super.onPause()
        invokeOnPause()
    }

    public override fun onStop() {
        super.onStop()
        playerHelper!!.releasePlayer()
    }

    public override fun onDestroy() {
        super.onDestroy()
        playerHelper!!.releasePlayer()
        // Removing the hide task and cancelling the timer keeps them from touching views after
        // destroy.
        if (hideControlsTask != null) {
            binding.animatedPlayerControlView.removeCallbacks(hideControlsTask!!)
        }
        if (countDownTimer != null) countDownTimer!!.cancel()
    }

    override fun onClick(view: View) {
        val id = view.id
        // Without the episode layout, no click is handled, including back. Without the more-menu
        // layout, only back works. Every other action needs all panel layouts present.
        val episodeLayout = binding.episodeLayout ?: return
        val moreMenuLayout = binding.moreMenuLayout
        if (moreMenuLayout == null) {
            if (id == ViewIds.Ids.action_back_50) {
                finish()
            }
            return
        }
        if (binding.downloadLayout == null) return
        if (binding.languageLayout == null) return
        if (binding.rateLayout == null) return
        if (binding.qualityLayout == null) return
        if (binding.castLayout == null) return
        if (binding.commentLayout == null) return

        when (id) {
            ViewIds.Ids.action_back_50 -> {
                logMessage("onClick: Action back 50")
                finish()
            }

            ViewIds.Ids.rateButton -> {
                // Opening the rate panel clears the stored fullscreen button reference.
                fullscreenButton = null
                Functions.showRateVideo(moreMenuLayout, episodeLayout, episode)
            }

            ViewIds.Ids.subButton -> {
                Functions.showSubDub(languageLayout = binding.languageLayout) { language ->
                    currentLanguage = language
                    moreMenuLayout.visibility = View.GONE
                    startPlayback()
                }
            }

            ViewIds.Ids.closeButton -> {
                onBackPressedDispatcher.onBackPressed()
            }

            ViewIds.Ids.qualityButton -> {
                // The sub links are shown only for a selected non-dub language. Dub links are used
                // when the language is dub or still unset. Nothing is shown if no episode is
                // loaded.
                if (currentLanguage != null && "dub" != currentLanguage) {
                    Functions.showQuality(
                        moreMenuLayout,
                        binding.qualityLayout,
                        videoQuality,
                        (episode
                            ?: return).subLinks,
                        App.build(this).isCastEnabled
                    )
                } else {
                    Functions.showQuality(
                        moreMenuLayout,
                        binding.qualityLayout,
                        videoQuality,
                        (episode
                            ?: return).dubLinks,
                        App.build(this).isCastEnabled
                    )
                }
            }

            ViewIds.Ids.closeLanguageButton -> {
                binding.languageLayout.visibility = View.GONE
            }

            ViewIds.Ids.closeRate -> {
                binding.rateLayout.visibility = View.GONE
            }

            ViewIds.Ids.action_btn -> {
                val model = episode?.downloadLink
                if (model?.link != null) {
                    launchDownload(model, null)
                    // Disabling the button keeps repeated taps from launching the same download
                    // again.
                    actionButton!!.isEnabled = false
                    actionButton?.text = "Please wait.."
                }
            }

            ViewIds.Ids.closeQuality -> {
                binding.qualityLayout.visibility = View.GONE
            }

            ViewIds.Ids.downloadBtn -> {
                val moreMenuLayout1 = binding.moreMenuLayout
                Functions.showDownload(
                    moreMenuLayout1,
                    binding.downloadLayout,
                    App.build(this).isCastEnabled
                )
            }

            ViewIds.Ids.closeBtn -> {
                binding.downloadLayout.visibility = View.GONE
            }

            ViewIds.Ids.dubButton -> {
                Functions.showSubDub(languageLayout = binding.languageLayout) { language ->
                    currentLanguage = language
                    moreMenuLayout.visibility = View.GONE
                    startPlayback()
                }
            }
        }
    }

    private fun releasePlayer() {
        playerHelper!!.releasePlayer()
        // The position is read only when cast is enabled and the helper still exposes a player
        // after release.
        if (App.build(this@VideoPlayerActivity).isCastEnabled && playerHelper!!.player != null) {
            lastPosition = playerHelper!!.player!!.currentPosition
        }
    }

    private fun checkJobanniDisclaimer() {
        if (episode == null) return
        var name = episode!!.slugTitle
        // Slugs containing "jobanni" are looked up, and stored, under this fixed title instead of
        // the slug.
        if (name.contains("jobanni")) {
            name = "The Jobless Demon King"
        }
        App.build(this).setString("episode_title", name)
        val disclaimer = App.build(this).getAppConfig()?.getDisclaimer(name)
        if (disclaimer != null && disclaimer.isAnimeExists() && disclaimer.isVisible) {
            val builder = MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
                .setTitle(disclaimer.getTitle())
                .setPositiveButton("Read more") { dialogInterface: DialogInterface?, i: Int ->
                    CommonHelper.openUrl(
                        this,
                        "http://info.example/cli-data/"
                    )
                    dialogInterface?.dismiss()
                }
                .setNegativeButton(
                    getString(R.string.ok)
                ) { dialogInterface: DialogInterface?, i: Int -> dialogInterface?.dismiss() }
                .setMessage(disclaimer.getMessage())
                .setNeutralButton(
                    getString(R.string.do_not_show_again)
                ) { dialogInterface: DialogInterface?, i: Int ->
                    App.build(
                        this
                    ).setBoolean("disable_disclaimer", true)
                    dialogInterface?.dismiss()
                }
            // Once "do not show again" is chosen, this flag suppresses the disclaimer for every
            // title.
            if (!App.build(this).getBoolean("disable_disclaimer")) {
                val alertDialog = builder.create()
                alertDialog.show()

                // fix for spannable text : Linkify

                (alertDialog.findViewById<View?>(android.R.id.message) as TextView).setMovementMethod(
                    LinkMovementMethod.getInstance()
                )
            }
        }
    }

    private fun setupVolumeTouch() {
        val displayMetrics = DisplayMetrics()
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels

        // xHalf and yHalf are only logged. With a 1080x1920 display they are 540 and 1536.
        val xHalf = width * 50 / 100
        val yHalf = height * 80 / 100


        binding.gestureOverlay.setOnTouchListener { view1, motionEvent ->
            val action: Int = motionEvent.getAction()
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    // playbackSpeed holds the Y of the last touch step here, not a speed.
                    playbackSpeed = motionEvent.getY()
                }

                MotionEvent.ACTION_UP -> {
                    // The volume panel fades out over 200 ms, starting 400 ms after the finger
                    // lifts. It is set to GONE only when the fade ends.
                    Handler().postDelayed({
                        binding.volumeLayout.animate().setDuration(200)
                            .alpha(0f).setListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    binding.volumeLayout.visibility = View.GONE
                                }
                            })
                    }, 400)
                }

                else -> {}
            }
            logDebug("gestureDetector: xT => ${width}xHalf => $xHalf yT => ${height}yHalf => $yHalf")
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && playerHelper?.player != null) {
                // Each vertical step of more than 20 px changes volume by 0.1. For example,
                // dragging down from Y 500 to 525 takes volume 0.6 to 0.5 and the bar to 50.
                // Moving up raises it by the same amount.
                if (playbackSpeed < motionEvent.getY() - 20) {
                    playbackSpeed = motionEvent.getY()
                    invokeOnPause()
                    var volume: Float = playerHelper!!.volume
                    volume -= 0.1f
                    if (volume <= 0f) {
                        invokeOnResume()
                        playerHelper!!.volume = volume
                        binding.volume.progress = Math.round(volume * 100)
                    } else {
                        playerHelper!!.volume = volume
                        binding.volume.progress = Math.round(volume * 100)
                    }
                } else if (playbackSpeed > motionEvent.getY() + 20) {
                    playbackSpeed = motionEvent.getY()
                    invokeOnPause()
                    var volume: Float = playerHelper!!.volume
                    volume += 0.1f
                    playerHelper!!.volume = volume
                    binding.volume.progress = Math.round(volume * 100)
                }
                invokeReleasePlayer()
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs.
            false
        }
    }


    private fun showVolumeLayout() {
        binding!!.volumeLayout.alpha = 1f
        binding!!.volumeLayout.visibility = View.VISIBLE
    }


    private fun getVideoUrls(language: String): ArrayList<String> {
        val flacs = ArrayList<String>()
        // Calling this also changes currentLanguage, and it returns an empty list when no episode
        // is loaded.
        currentLanguage = language
        val episodeModel = this.episode
        if (episodeModel == null) {
            return flacs
        }

        // Links are tried in list order: the crunch HLS link first, then the fun url, then the
        // anime9 link for the current quality.
        val isDub = "dub" == currentLanguage
        val linksModel: LinksModel? = if (isDub) episodeModel.dubLinks else episodeModel.subLinks

        // Add crunch link for HLS
        if (linksModel != null && linksModel.hlsLinks?.isCrunchLinkExists == true && linksModel.hlsLinks?.isCrunchValid == true) {
            flacs.add(linksModel.hlsLinks?.crunch?.link!!)
        }

        // Add fun url
        val funUrl = episodeModel.getFunUrlWithValidation(currentLanguage!!, videoQuality)
        if (!funUrl.isNullOrBlank()) {
            flacs.add(funUrl)
        }

        // Add anime9 link based on quality
        if (linksModel != null) {
            val appConfig = App.getConfig()
            val useExpiredLink: Boolean = appConfig.getUseExpiredLink()
            var linkModel: LinksModel.LinkModel? = null

            // 1080 maps to fhd, 720 to hd and 360 to ld. Any other value, including the default
            // 480, falls through to sd.
            when (videoQuality) {
                1080 -> if (linksModel.fhdLinks != null && linksModel.fhdLinks?.canUseAnime9Link() == true) {
                    linkModel = linksModel.fhdLinks?.anime9Rapid
                }

                720 -> if (linksModel.hdLinks != null && linksModel.hdLinks?.canUseAnime9Link() == true) {
                    linkModel = linksModel.hdLinks?.anime9Rapid
                }

                360 -> if (linksModel.ldLinks != null && linksModel.ldLinks?.canUseAnime9Link() == true) {
                    linkModel = linksModel.ldLinks?.anime9Rapid
                }

                else -> if (linksModel.sdLinks != null && linksModel.sdLinks?.canUseAnime9Link() == true) {
                    linkModel = linksModel.sdLinks?.anime9Rapid
                }
            }

            // When the config enables expired links, the link is added even if it fails its
            // validity check.
            if (linkModel != null && (useExpiredLink || linkModel.isValidLink)) {
                flacs.add(linkModel.link!!)
            }
        }

        return flacs
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The cast helper gets the key event first. The activity sees it only when the helper does
        // not consume it.
        if (playerHelper != null && playerHelper!!.dispatchCastKeyEvent(event)) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    private fun checkForAppUpdate() {
        // The dialog is indeterminate and cannot be cancelled, so the user waits until the request
        // returns.
        loadingDialog = ProgressDialog.show(
            this, null,
            getString(2131821054), true, false
        )
        val call = App.build().retrofitHelper.updateService.getAppUpdate()
        call.enqueue(object : Callback<AppUpdateModel?> {
            override fun onResponse(call: Call<AppUpdateModel?>, response: Response<AppUpdateModel?>) {
                val appUpdateModel = response.body()
                if (appUpdateModel != null && response.isSuccessful) {
                    AppUpdateActivity.launch(
                        this@VideoPlayerActivity,
                        appUpdateModel
                    )
                    // A successful update response hands off to the update screen and closes the
                    // player.
                    finish()
                }
                // isDestroyed exists only from API 17, so older versions check just isFinishing.
                // This avoids dismissing a dialog whose window is already gone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (this@VideoPlayerActivity.isDestroyed() || this@VideoPlayerActivity.isFinishing()) return
                } else {
                    if (this@VideoPlayerActivity.isFinishing()) return
                }
                if (loadingDialog != null && loadingDialog!!.isShowing()) loadingDialog?.dismiss()
            }

            override fun onFailure(call: Call<AppUpdateModel?>, t: Throwable) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (this@VideoPlayerActivity.isDestroyed() || this@VideoPlayerActivity.isFinishing()) return
                } else {
                    if (this@VideoPlayerActivity.isFinishing()) return
                }
                if (loadingDialog != null && loadingDialog!!.isShowing()) loadingDialog?.dismiss()
                // A failed update check also closes the player.
                finish()
            }
        })
    }

    private fun launchDownload(link: DownloaderModel?, name: String?) {
        // Because this is tied to the lifecycle scope, the download start is cancelled if the
        // activity is destroyed first.
        lifecycleScope.launch {
            StartDownloadCoroutine(this@VideoPlayerActivity, link, name)
        }
    }


    private fun showVolumeView(volumePercentage: Int) {
        binding.volumeIndicatorLayout.setVisibility(View.VISIBLE)
        binding.volumeIndicatorProgress.setProgress(volumePercentage)
        // The indicator hides after one second unless the activity is finishing or destroyed by
        // then.
        Handler(Looper.getMainLooper()).postDelayed({
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (isDestroyed() || isFinishing()) return@postDelayed
            } else {
                if (isFinishing()) return@postDelayed
            }
            binding.volumeIndicatorLayout.setVisibility(View.GONE)
        }, 1000)
    }

    private fun loadBannerAds() {
        // load banner ads

        ADHelper.BannerAd(
            this@VideoPlayerActivity,
            lifecycle,
            App.getConfig()
                .getBannerAdId() ?: "YOUR_BANNER_PLACEMENT_ID",
            AdSize.BANNER_HEIGHT_50,
            findViewById<LinearLayout>(ViewIds.Ids.small_banner_container)
        )

        // load large banner ads
        ADHelper.BannerAd(
            this@VideoPlayerActivity,
            lifecycle,
            App.getConfig()
                .getLargeBannerAdId() ?: "YOUR_LARGE_BANNER_PLACEMENT_ID",
            AdSize.BANNER_HEIGHT_90,
            findViewById<LinearLayout>(ViewIds.Ids.large_banner_container)
        )
    }

    companion object {
        /**
         * These are shared by all instances of this activity.
         */
        private var mSensorManager: SensorManager? = null
        private var mAccelerometer: Sensor? = null
        private var sendingHistory = false
    }
}

enum class VideoFormat {
    MP4, HLS, UNKNOWN
}
