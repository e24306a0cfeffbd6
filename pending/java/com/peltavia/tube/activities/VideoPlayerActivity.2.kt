package com.peltavia.tube.activities

import android.app.AlertDialog
import android.app.PictureInPictureParams
import android.app.ProgressDialog
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.peltavia.tube.App
import com.peltavia.tube.R
import com.peltavia.tube.helper.ADHelper
import com.peltavia.tube.helper.AppUtils
import com.peltavia.tube.helper.LinkHelper
import com.peltavia.tube.helper.VideoPlayerHelper
import com.peltavia.tube.model.AnimeModel
import com.peltavia.tube.model.CommentModel
import com.peltavia.tube.model.EpisodeModel
import com.peltavia.tube.model.SeasonModel
import com.peltavia.tube.model.UserModel
import java.io.File
import java.util.Objects
import java.util.Timer
import kotlinx.coroutines.bt
import unnamed.ActivityVideoPlayerBinding
import unnamed.BindingAdapter
import unnamed.CommentItemBinding
import unnamed.ExtensionsKt
import unnamed.Permissions

/**
 * This activity plays one episode, lists episodes and comments, and handles downloads, fullscreen
 * and picture-in-picture.
 */
class VideoPlayerActivity : CoroutineBaseActivity(),
    SensorEventListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private var isFullscreen = false
    private var isLandscape = false
    private var playerLayoutParams: ViewGroup.LayoutParams? = null
    private var job: bt? = null
    private var sensorManager: SensorManager? = null
    private var isPaused = false
    private var isSeeking = false
    private var isCompleted = false
    private var titleView: TextView? = null
    private var pipParamsBuilder: PictureInPictureParams.Builder? = null
    private var currentLanguage: String? = null
    private var lastSensorUpdate = 0L
    private var linkHelper: LinkHelper? = null
    var playerHelper: VideoPlayerHelper? = null
        private set
    private var resumePosition = 0L
    private var fullscreenButton2: ImageView? = null
    private var alertDialog: AlertDialog? = null
    private var progressDialog: ProgressDialog? = null
    private var fullscreenButton: View? = null
    private lateinit var binding: ActivityVideoPlayerBinding
    private var episodeAdapter: BindingAdapter<EpisodeModel>? = null
    private var pipButton: ImageButton? = null
    private var nextButton: ImageButton? = null
    private var fullscreenIcon: ImageView? = null
    private var currentEpisode: EpisodeModel? = null
    private var currentUser: UserModel? = null
    private var hideTimer: Timer? = null
    private var commentCache: BindingAdapter<CommentModel>? = null
    private var isCommentsLoaded = false
    private var downloadDialog: ProgressDialog? = null
    private var currentAnime: AnimeModel? = null
    private val TAG = VideoPlayerActivity::class.java.simpleName
    private var currentSeason = SeasonModel()
    private var areControlsVisible = true
    private var isFirstPlay = true
    private var isAutoNextEnabled = true
    private var videoQuality = 480

    private fun setupViews() {
        ExtensionsKt.log("setupViews")
        loadBannerAds()
        linkHelper = LinkHelper.companion.create(this)
        currentLanguage = getPreferredLanguage()
        // Objects.equals accepts null, so a null or any non-"dub" language gets the second label.
        if (Objects.equals(currentLanguage, "dub")) {
            binding.languageButton.text = getString(2131820840)
        } else {
            binding.languageButton.text = getString(2131821111)
        }

        episodeAdapter = BindingAdapter(2131493076, 1)
        episodeAdapter?.setOnItemClickListener(object :
            BindingAdapter.OnItemClickListener<EpisodeModel> {
            override fun onItemClick(view: View, item: EpisodeModel?, position: Int) {
                if (item != null) {
                    invokeLoadEpisode(this@VideoPlayerActivity, item)
                }
            }
        })
        setupEpisodes()

        binding.imageLayout.setOnClickListener(this)
        binding.player.findViewById<View>(R.id.exo_controller).setOnClickListener(this)

        fullscreenButton = binding.player.findViewById<View>(R.id.fullscreenButton)
        fullscreenButton?.setOnClickListener {
            binding.player.a()
            if (App.helper.preferences.isAutoPlayEnabled) {
                App.helper.preferences.isAutoPlayEnabled = false
                updateControlsVisibility()
            }
            // remember the episode and position to resume from
            App.helper.preferences.setAutoPlayedId(currentEpisode!!.getVideoId())
            // This throws if no episode is loaded or the player is not created yet.
            App.helper.preferences.lastPosition = playerHelper!!.player!!.u()
            setEpisodeTitle(this, true)
        }
        binding.closeButton.setOnClickListener(this)
        binding.button2.setOnClickListener(this)

        binding.downloadButton.setOnClickListener {
            prepareDownload()
            val downloadTv = binding.downloadText
            if (downloadTv.text.toString() == getString(2131820825)) {
                // the episode is already downloaded: offer to delete the offline file
                AlertDialog.Builder(this).setTitle(null)
                    .setMessage("Do you want to delete offline video?")
                    .setIcon(android.R.drawable.ic_delete)
                    .setPositiveButton(2131821155) { _, _ ->
                        if (!TextUtils.isEmpty(downloadPath)) {
                            val file = File(downloadPath!!)
                            // The path is only cleared and the state only refreshed when the
                            // delete succeeds. A missing file or a failed delete leaves both
                            // unchanged.
                            if (file.isFile && file.delete()) {
                                AppUtils.showToast("File deleted")
                                downloadPath = null
                                refreshDownloadState()
                            }
                        }
                    }.setNegativeButton(android.R.string.no, null).show()
            } else if (AppUtils.hasStoragePermission(this)) {
                Permissions.with(this)
                    .request("android.permission.WRITE_EXTERNAL_STORAGE")
                    .listener { result ->
                        if (result.isAllGranted) {
                            // The ad is only shown when App.isSplitsReady is false. The listener
                            // does not wait for it to close, so startDownload runs right away in
                            // both cases.
                            if (!App.isSplitsReady) {
                                ADHelper.showAd(this@VideoPlayerActivity, object :
                                    ADHelper.AdListener {
                                    override fun onClosed() {
                                        if (isFinishing) {
                                            return
                                        }
                                    }

                                    override fun onShown() {}
                                })
                            }
                            startDownload()
                        }
                    }
            }
        }
        binding.reloadButton.setOnClickListener(this)
        binding.linkButton.setOnClickListener(this)
        binding.photoLayout.setOnClickListener {
            binding.photoView.setImageResource(0)
            binding.photoLayout.visibility = View.GONE
        }
        binding.playButton.setOnClickListener(this)
        binding.modeIcon.setOnClickListener(this)
        binding.modeButton.setOnClickListener(this)
        binding.recyclerView.isFocusable = false
        binding.player.findViewById<View>(2131296364).setOnClickListener(this)
        titleView = binding.player.findViewById<TextView>(com.theartofdev.edmodo.cropper.R.id.title)
        binding.player.findViewById<View>(2131296809).setOnClickListener(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        commentCache = object : BindingAdapter<CommentModel>(2131492956, 5) {
            override fun onBindViewHolder(holder: Holder, position: Int) {
                super.onBindViewHolder(holder, position)
                // The user is read again on every bind, so rows reflect a login or logout the next
                // time they are bound.
                currentUser = App.helper.user
                val comment = items[holder.h()]
                if (currentUser != null) {
                    val userId = currentUser?.userId ?: 0
                    if (comment != null && userId == comment.userId) {
                        // own comment: highlighted and deletable on click
                        (holder.binding as CommentItemBinding).commentLayout.setBackgroundResource(2131230932)
                        (holder.binding as CommentItemBinding).commentText.setOnClickListener {
                            AlertDialog.Builder(this@VideoPlayerActivity).setTitle(2131820826).setMessage(
                                2131820834
                            ).setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(2131821155) { _, _ ->
                                if (!isCastConnected(this@VideoPlayerActivity)) {
                                    setIsCastConnected(this@VideoPlayerActivity, true)
                                    invokeSeekTo(
                                        this@VideoPlayerActivity, comment.commentId, position
                                    )
                                }
                            }.setNegativeButton(android.R.string.no, null).show()
                        }
                        // Returning here skips the reset below. Every other row has its background
                        // and click listener reset because a recycled holder may still carry the
                        // highlight and delete listener of an own comment.
                        return
                    }
                }

                (holder.binding as CommentItemBinding).commentLayout.setBackgroundResource(2131230931)
                (holder.binding as CommentItemBinding).commentText.setOnClickListener(null)
            }
        }
        val layoutManager = LinearLayoutManager(this)
        layoutManager.b(true)
        layoutManager.a(true)
        binding.commentRecycler.layoutManager = layoutManager
        binding.commentRecycler.adapter = commentCache
        binding.recyclerView.adapter = episodeAdapter
        binding.player.findViewById<View>(R.id.muteControl)?.setOnClickListener {
            playerHelper?.toggleMute()
            releasePlayer()
        }

        binding.showButton.setOnClickListener(this)
        binding.hideButton.setOnClickListener(this)
        pipButton = binding.player.findViewById<ImageButton>(2131296682)
        fullscreenIcon = binding.player.findViewById<ImageView>(R.id.fullscreenIcon)
        fullscreenButton2 = binding.player.findViewById<ImageView>(2131296679)
        nextButton = binding.player.findViewById<ImageButton>(R.id.nextButton)
        // Picture-in-picture needs API 26 and the device feature. Without both, the button keeps
        // its layout visibility and gets no listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val context = applicationContext
            if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                val pipView = binding.player.findViewById<ImageView>(R.id.pipButton)
                pipView?.setOnClickListener(this)
                pipView?.visibility = View.VISIBLE
            }
        }

        this.fullscreenIcon?.setOnClickListener {
            toggleFullscreen()
        }
        nextButton?.setOnClickListener {
            toggleFullscreen()
        }
        // This throws if the player layout lacks this view or the button looked up above.
        fullscreenButton2!!.setOnClickListener(this)
        pipButton!!.setOnClickListener(this)
        ExtensionsKt.log("startVideoPlayProcess#setupViews")
        startVideoPlayProcess()
        // The sensor manager is only obtained after playback has been started.
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
    }

    private fun isUpdateAvailable(): Boolean {
        return App.getConfig().getUpdateVersion() > 24
    }

    private fun updatePlayPauseIcon() {
        if (playerHelper != null) {
            if (playerHelper!!.isMuted) {
                showPauseIcon()
            } else {
                showPlayIcon()
            }
        }
    }

    private fun setupPlayer(savedInstanceState: Bundle?) {
        playerHelper = VideoPlayerHelper(this, this.lifecycle, binding.player)

        // The helper observes the activity lifecycle, so it follows start, stop and destroy
        // without explicit calls.
        this.lifecycle.addObserver(playerHelper!!)

        // The position is only restored when the activity is recreated from saved state. A fresh
        // start keeps 0.
        if (savedInstanceState != null) {
            resumePosition = savedInstanceState.getLong("position")
        }
        // A cast setup failure is logged and swallowed, so local playback setup still completes.
        try {
            playerHelper?.setupCastPlayer(this)
        } catch (e: Exception) {
            ExtensionsKt.log("setupPlayer: " + e.message)
        }
    }

    private fun showPlayIcon() {
        binding.playPauseIcon.setColorFilter(ContextCompat.getColor(this, 2131099972), PorterDuff.Mode.SRC_IN)
        binding.playPauseIcon.setImageResource(2131231257)
        (binding.player.findViewById<View>(R.id.muteControl) as ImageView).setImageResource(2131231257)
        (binding.player.findViewById<View>(R.id.muteControl) as ImageView).setColorFilter(
            ContextCompat.getColor(this, 2131099972), PorterDuff.Mode.SRC_IN
        )
    }

    private fun showPauseIcon() {
        (binding.player.findViewById<View>(R.id.muteControl) as ImageView).setImageResource(2131231256)
        (binding.player.findViewById<View>(R.id.muteControl) as ImageView).setColorFilter(
            ContextCompat.getColor(this, 2131099737), PorterDuff.Mode.SRC_IN
        )
    }

    private fun generateDownloadLink() {
        startPlayback()
        ExtensionsKt.log("generateDownloadLink() called")
        // playback has already been started at this point, so without a user only the link request
        // is skipped.
        if (currentUser == null) {
            return
        }

        // An existing dialog is reused so that repeated calls do not stack several progress
        // dialogs.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(
                this, null, "Generating download link please wait..."
            )
        }
        val helper = LinkHelper.companion.create(this)
        helper.request(
            LinkHelper.LinkRequest(
                currentEpisode!!, currentLanguage!!, videoQuality, true
            )
        ).callback(object : LinkHelper.LinkResultCallback {
            override fun onResult(result: LinkHelper.LinkInfoModel?) {
                // A null result and an invalid result both end in the same error toast.
                if (result != null && result.isValidResult) {
                    invokeSetTitle(this@VideoPlayerActivity, result.resultParsedLink!!)
                } else {
                    AppUtils.showToast("Error generating download link please try again later!")
                }
                // The dialog is only dismissed while it is showing and the activity is not
                // finishing. Dismissing a dialog whose window is gone can throw.
                if (progressDialog != null && progressDialog!!.isShowing && !isFinishing) {
                    progressDialog?.dismiss()
                }
                // The helper is cancelled after its first result, so each call makes one request
                // and gets one callback.
                helper.cancel()
            }
        })
    }

    /**
     * link is passed on as given, even when it is null.
     */
    private fun onDownloadLinkGenerated(link: String?) {
        startPlayback()
        ExtensionsKt.log("onDownloadLinkGenerated() called")
        download(
            link,
            buildEpisodeFileName(),
            buildEpisodeFolderPath()
        )
    }
}
