package com.peltavia.tube.activities

import android.app.ProgressDialog
import android.content.ComponentName
import android.content.Intent
import android.hardware.SensorEventListener
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import androidx.lifecycle.lifecycleScope
import com.peltavia.tube.App
import com.peltavia.tube.R
import com.peltavia.tube.helper.AppUtils
import com.peltavia.tube.helper.VideoPlayerHelper
import com.peltavia.tube.model.AnimeModel
import com.peltavia.tube.model.CommentModel
import com.peltavia.tube.model.EpisodeModel
import com.peltavia.tube.model.LinksWrapperModel
import com.peltavia.tube.model.SeasonModel
import com.peltavia.tube.model.UserModel
import com.peltavia.tube.response.ApiResponse
import com.crashlytics.android.Crashlytics
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2core.l
import java.util.Timer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ActivityVideoPlayerBinding
import unnamed.BindingAdapter
import unnamed.DebugLog
import unnamed.DrawableHelper
import unnamed.LinkError
import unnamed.OptionsDialog.DialogBuilder
import unnamed.ShareLinkGenerator

class VideoPlayerActivity : CoroutineBaseActivity(), SensorEventListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private val TAG = VideoPlayerActivity::class.java.simpleName

    private lateinit var binding: ActivityVideoPlayerBinding

    private var hasStartedPlay = false
    var playerHelper: VideoPlayerHelper? = null
    private var currentAnime: AnimeModel? = null
    private var commentAdapter: BindingAdapter<CommentModel>? = null
    private var currentUser: UserModel? = null
    private var isFullScreen = false

    private var videoQuality = 480

    private var episode: EpisodeModel? = null
    private var currentSeason: SeasonModel = SeasonModel()

    private var areControlsVisible = true
    private var autoPlayEnabled = true
    private var isCommentsLoaded = false
    private var isFirstPlay = true
    private var isCastConnected = false
    private var isPaused = false

    private var hideTimer: Timer? = null
    private var progressDialog: ProgressDialog? = null

    private var playJob: Job? = null
    private var isRetrying = false
    private var errorMessage = ""
    private var currentUrl: String? = null
    private var currentLanguage: String? = null
    private var videoShareLink: String? = null
    private var pendingRunnable: Runnable? = null

    private var episodeAdapter: BindingAdapter<EpisodeModel>? = null
    private var decorView: View? = null
    private var isLinkLoading = false
    private var linksCall: retrofit2.b<ApiResponse<LinksWrapperModel>>? = null


    private fun showLanguageDialog() {
        val dialogBuilder: DialogBuilder = if (App.helper.getPlaybackPreferences().isPremium()) DialogBuilder(this, R.style.PremiumTheme) else DialogBuilder(this)


        dialogBuilder.addItem(0, R.string.sub)
        dialogBuilder.addItem(1, R.string.dub)
        // Positions match the item ids added above: 0 is sub, 1 is dub.
        dialogBuilder.setItemClickListener { parent, view, position, id ->
            when (position) {
                1 -> {

                    // Picking the language already in use does nothing.
                    if ("dub" != currentLanguage) {
                        playJob?.cancel()
                        val helper = playerHelper
                        // Video id and last position are recorded only while playback is active;
                        // otherwise the restart proceeds without updating them.
                        if (helper != null && helper.isPlaybackActive()) {
                            val playbackPreferences = App.helper.getPlaybackPreferences()
                            playbackPreferences.setVideoId(episode!!.getVideoId())

                            val player = playerHelper!!.getPlayer()!!
                            App.helper.getPlaybackPreferences().setLastPosition(player.u())
                        }

                        DebugLog.d("startVideoPlayProcess#onDubSelected")

                        App.helper.getPlaybackPreferences().setDubbed(true)
                        startVideoPlayProcess()
                    }
                }

                0 -> {

                    if ("sub" != currentLanguage) {
                        playJob?.cancel()
                        playerHelper?.let { helper ->
                            if (helper.isPlaybackActive()) {
                                AppUtils.showMessage("Download incomplete")
                                val playbackPreferences = App.helper.getPlaybackPreferences()
                                playbackPreferences.setVideoId(episode!!.getVideoId())
                                val player = playerHelper!!.getPlayer()!!

                                App.helper.getPlaybackPreferences().setLastPosition(player.u())
                            }
                        }
                        App.helper.getPlaybackPreferences().setDubbed(false)
                        DebugLog.d("startVideoPlayProcess#onSubSelected")
                        startVideoPlayProcess()
                    }
                }
            }
        }.create().show()
    }

    private fun showQualityDialog() {
        val dialogBuilder: DialogBuilder = if (App.helper.getPlaybackPreferences().isPremium()) DialogBuilder(this, R.style.PremiumTheme) else DialogBuilder(this)


        // For example, with the default of 480 the label reads "<quality> - 480".
        val videoQualityStr: String = getString(R.string.quality) + " - " + videoQuality
        dialogBuilder.addItem(0, videoQualityStr, DrawableHelper.getDrawable(this, R.drawable.ic_action_settings))

        dialogBuilder.addItem(1, getString(R.string.playback_settings), DrawableHelper.getDrawable(this, R.drawable.ic_player_settings))
        dialogBuilder.setItemClickListener { parent, view, position, id ->
            when (position) {
                0 -> showQualitySelectionDialog()
                1 -> showPlaybackSettingsDialog()
            }
        }.create().show()
    }

    private fun showSaveOptionsDialog() {
        val dialogBuilder: DialogBuilder = if (App.helper.getPlaybackPreferences().isPremium()) DialogBuilder(this, R.style.PremiumTheme) else DialogBuilder(this)


        dialogBuilder.addItem(0, R.string.save_frame)
        dialogBuilder.addItem(1, R.string.download_or_share)
        dialogBuilder.setItemClickListener { parent, view, position, id ->
            when (position) {
                0 -> saveCurrentFrame()
                1 -> shareCurrentFrame()
            }
        }.create().show()
    }

    private fun shareOnWall() {
        lifecycleScope.launch {
            val shareLink: String? = videoShareLink

            // The share link is generated once and reused afterwards
            if (shareLink.isNullOrEmpty()) {
                generateVideoShareLink(object : ShareLinkGenerator.LinkCreateListener {
                    override fun onLinkCreate(url: String?, error: LinkError?) {
                        videoShareLink = url
                        // An empty url posts nothing and leaves videoShareLink empty, so the next
                        // call tries to generate it again.
                        if (!TextUtils.isEmpty(videoShareLink)) postLinkOnWall()
                    }
                })

            } else {
                postLinkOnWall()
            }
        }
    }

    private fun shareToAppPost() {
        val packageName = "com.animefanz.app"
        if (!AppUtils.isPackageInstalled(packageName)) {
            showInstallerDialog(true)
            return
        }

        // The outer catch also covers a null episode, whose !! throws here and is only printed.
        try {
            var episodeImageURL: String = episode!!.getImage()

            // Falls back to the anime's image when the episode has none.
            if (TextUtils.isEmpty(episodeImageURL) && currentAnime != null) {
                episodeImageURL = currentAnime!!.getImage()
            }

            val intent: Intent = Intent().also {
                it.setComponent(ComponentName(packageName, "com.animefanz.app.activities.CreatePostActivity"))
                it.setType("text/plain")
                // The numeric id is concatenated with "" so it is passed as a String extra.
                it.putExtra("video_id", episode!!.getVideoId().toString() + "")
                it.putExtra("video_img", episodeImageURL)
                it.putExtra("video_title", episode!!.getTitle())
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            try {
                startActivity(intent)
            } catch (e: Exception) {
                // The installer dialog is shown again only when the app has since been removed;
                // other launch failures are ignored.
                if (!AppUtils.isPackageInstalled(packageName)) {
                    showInstallerDialog(true)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startVideoPlayProcess() {

        // These two run before the guards below, so an early return still leaves the loading state
        // on and hasStartedPlay false.
        updateLoadingState(true)
        hasStartedPlay = false

        // Logged before the null check, so attempts made with no episode are still recorded.
        Crashlytics.log("VideoPlayerActivity#startVideoPlayProcess: " + episode?.getVideoId() + ", " + currentLanguage)

        if (episode == null) {
            return
        }


        // A request made while links are loading is dropped rather than restarting the load.
        if (isLinkLoading) {
            return
        }

        linksCall?.b()


        // The previous play job and player are stopped before the views are reset, so old playback
        // cannot run over the new attempt.
        playJob?.cancel()
        playerHelper?.release()
        decorView?.visibility = View.GONE
        binding.content.visibility = View.GONE
        DebugLog.d("progressDebug startVideoPlayerProcess visible")
        binding.progress.visibility = View.VISIBLE
        errorMessage = ""
        hidePlayerError()

        // The released helper is kept and reused; a new one is built only when none exists yet.
        if (playerHelper == null) {
            playerHelper = VideoPlayerHelper(this@VideoPlayerActivity, lifecycle, binding.player)
        }
        playerHelper?.setTrackType(1)

        // On a retry, dub is forced when the episode reports a dub (getVideoDub() == 1); otherwise
        // the preferred language is used.
        currentLanguage = if (isRetrying && episode?.getVideoDub() == 1) "dub" else getPreferredLanguage()

        if ("dub" == currentLanguage) {
            binding.languageButton.text = getString(R.string.dub)
        } else {
            binding.languageButton.text = getString(R.string.sub)
        }

        // Order matters: setAnimeModel suspends until currentAnime is set, so setupViews and
        // startVideoPlay always see it.
        lifecycleScope.launch(CoroutineBaseActivity.coroutineDispatcher) {
            if (AppUtils.isCastAvailable()) setupCast()

            setAnimeModel()
            setupViews()
            startVideoPlay()
        }

    }

    /**
     * Database read runs on IO; with no episode, currentAnime is left unchanged.
     */
    suspend fun setAnimeModel() = withContext(Dispatchers.IO) {
        if (episode == null) {
            return@withContext
        }

        val animeId = episode!!.getAnimeId()
        currentAnime = App.database.getAnimeDao().getAnime(animeId)

        // No stored anime: a placeholder is built from the episode, with anime id 0 when the
        // episode has none.
        if (currentAnime == null) {
            currentAnime = AnimeModel()
            currentAnime?.setTitle(episode?.getAnimeTitle())
            currentAnime?.setAnimeId(episode?.getAnimeId() ?: 0)
        }
    }

    /**
     * showMessage = true skips the local file even when one exists and goes straight to online
     * playback.
     */
    private fun startVideoPlay(showMessage: Boolean = false) {


        currentUrl = buildDownloadedFilePath()

        // A local file path exists: try the offline copy first
        if (!currentUrl.isNullOrBlank() && !showMessage) {
            launchOfflinePlay()
        } else {
            startPlayback()
        }
    }

    private fun launchOfflinePlay() {

        lifecycleScope.launch {
            val videoId = episode?.getVideoId() ?: 0
            val downloaderModel = App.database.getDownloaderDao().getDownloaderById(videoId)
            // A download record exists: check its status before playing the local file
            if (downloaderModel != null) {
                // Path is captured before the asynchronous callback, so a later change to
                // currentUrl does not change which file plays.
                val path = currentUrl
                App.helper.getFetch().a(downloaderModel.getDownloadId(), object : l<Download?> {
                    override fun a(download: Download?) {
                        if (download != null) {
                            if (download.j() == Status.COMPLETED) {
                                AppUtils.showMessage(getString(R.string.downloaded))
                                playLink(path)
                            } else {
                                loadLinks()
                            }
                        } else {
                            AppUtils.showMessage(getString(R.string.downloaded))
                            DebugLog.d("playLink#offlineVideoLink: $path")
                            playLink(path)
                        }
                    }
                })

            } else {
                AppUtils.showMessage(getString(R.string.downloaded))
                DebugLog.d("playLink#offlineVideoLink: $currentUrl")
                playLink(currentUrl)
            }
        }
    }

}
