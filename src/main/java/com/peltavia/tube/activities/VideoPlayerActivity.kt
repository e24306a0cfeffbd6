/*
 * Plays one episode and surrounds the player with its details, comments, likes, subscription,
 * downloads, sharing and ads. onCreate either hands over to an update check or builds the binding
 * and player helper; setupViews wires the controls and calls startVideoPlayProcess. That method
 * settles language and anime, fills in the details and picks either the downloaded file or a list
 * of online links, which playLink2 gives VideoPlayerHelper one at a time; the helper's callbacks
 * advance links on error, report the view and drive the watch timer. Fields such as episode and
 * currentLanguage, often read with !!, carry state between steps.
 */
package com.peltavia.tube.activities

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.PictureInPictureParams
import android.app.ProgressDialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.util.Rational
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.crashlytics.android.Crashlytics
import com.facebook.ads.AdSize
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.peltavia.tube.App
import com.peltavia.tube.R
import com.peltavia.tube.ViewIds
import com.peltavia.tube.helper.ADHelper
import com.peltavia.tube.helper.AppUtils
import com.peltavia.tube.helper.CryptoHelper
import com.peltavia.tube.helper.CryptoUtils
import com.peltavia.tube.helper.LinkHelper
import com.peltavia.tube.helper.NetworkHelper
import com.peltavia.tube.helper.Utils
import com.peltavia.tube.helper.VideoPlayerHelper
import com.peltavia.tube.helper.launchStateSafeUI
import com.peltavia.tube.helper.safeApi
import com.peltavia.tube.helper.toast
import com.peltavia.tube.model.AnimeModel
import com.peltavia.tube.model.AppUpdateModel
import com.peltavia.tube.model.CommentModel
import com.peltavia.tube.model.DownloaderModel
import com.peltavia.tube.model.EpisodeModel
import com.peltavia.tube.model.EpisodeWallModel
import com.peltavia.tube.model.LinksModel
import com.peltavia.tube.model.LinksWrapperModel
import com.peltavia.tube.model.SeasonModel
import com.peltavia.tube.model.TimerModel
import com.peltavia.tube.model.UserModel
import com.peltavia.tube.provider.AppContentProvider
import com.peltavia.tube.response.ApiResponse
import com.peltavia.tube.response.BaseResponse
import com.peltavia.tube.response.DataResponse
import com.peltavia.tube.response.ResponseModel
import com.peltavia.tube.response.StatusResponse
import com.peltavia.tube.response.isSuccess
import com.peltavia.tube.room.AppDatabase
import com.peltavia.tube.helper.PlaybackPreferences
import com.peltavia.tube.helper.RetrofitHelper
import com.peltavia.tube.model.AppConfigModel
import com.peltavia.tube.response.showResponseError
import com.peltavia.tube.room.AnimeDao
import com.peltavia.tube.room.EpisodeDao
import com.peltavia.tube.room.TimerDao
import com.tonyodev.fetch2.Fetch
import unnamed.AppApi
import unnamed.UrlResolver
import com.peltavia.tube.activities.launchDownload as startEpisodeDownload
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2core.Func2

import java.io.File
import java.util.ArrayList
import java.util.Locale
import java.util.Objects
import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import unnamed.ActivityVideoPlayerBinding
import unnamed.AnimeRepository
import unnamed.BindingAdapter
import unnamed.CommentItemBinding
import unnamed.DebugLog
import unnamed.DebugLog as ExtensionsKt
import unnamed.GlideRequestListener
import unnamed.GlideTarget
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence
import unnamed.ItemAdapter
import unnamed.ItemDialog
import unnamed.ItemListAdapter
import unnamed.LinkError
import unnamed.LinkGenerator
import unnamed.Logger
import unnamed.OptionsDialog.DialogBuilder
import unnamed.PermissionCallback
import unnamed.PermissionRequest
import unnamed.PermissionResult
import unnamed.PermissionUtils
import unnamed.Permissions
import unnamed.PlayerComponent
import unnamed.ShareLinkGenerator
import unnamed.TextBinder
import unnamed.VideoPlayerBinding
import unnamed.debugLog
import unnamed.logDebug
import unnamed.logException
import unnamed.logMessage
import unnamed.logStep
import unnamed.logTrace
import unnamed.logWarning
import unnamed.setEpisodeText
import unnamed.setViewerCount

/**
 * Listens to the accelerometer for tilt-driven fullscreen. Clicks go through one onClick that
 * switches on view ids. The language dialog's radio buttons and the panel switches go through
 * onCheckedChanged. The coroutines run on the contexts that CoroutineBaseActivity supplies.
 */
class VideoPlayerActivity : CoroutineBaseActivity(), SensorEventListener,
    View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /* ----------------------------
       Fields
       ---------------------------- */
    private val tag = javaClass.simpleName
    /**
     * The quality list dialog built by showQualityDialog3. It is cancelled before each rebuild, so
     * only one is kept, and qualityDialog reads it when the player reports new variants.
     */
    private var binding2: ItemDialog? = null
    internal lateinit var binding: ActivityVideoPlayerBinding
    /**
     * Quality variants the player reported through onQualitiesAvailable, keyed by quality. Each
     * report replaces the whole map, and a null report leaves it empty. With fewer than two
     * entries, the quality dialog falls back to its fixed list and changeVideoQuality restarts
     * playback instead of switching in place.
     */
    private var qualityMap: MutableMap<Int, Pair<Int, Int>> = HashMap()
    /**
     * Candidate online links for the current language, in the order getVideoUrls built them. Links
     * are taken from the front with removeAt(0), so each is tried at most once. Once the list is
     * empty, playNextLink asks linkHelper instead.
     */
    private var subtitleList: MutableList<String> = mutableListOf()

    /**
     * The Timer that runs PlaybackTimerTask once a second while playing. updateWatchTimer creates
     * and cancels it, and null means no seconds are being counted.
     */
    private var hideTimer: Timer? = null
    /**
     * Runnable posted on the first playing callback to hide the controller after 4000 ms. It is
     * kept with its handler so that cancelControlsTask can remove it when a new link starts.
     */
    private var hideControlsTask: Runnable? = null
    private var handler: Handler? = null

    // for episode
    private var episodeAdapter: BindingAdapter<EpisodeModel>? = null
    // for comments
    private var commentCache: BindingAdapter<CommentModel>? = null

    /**
     * Anime of the current episode. setAnimeModel reads it from the database or builds one from
     * the episode's anime title and id, so it is non-null once setAnimeModel has run for an
     * episode.
     */
    private var currentAnime: AnimeModel? = null
    /**
     * The episode on screen. Many paths read it with !!, so it must be set before setupViews runs.
     * Next-episode clicks, auto-play, like responses and detail responses replace it.
     */
    internal var episode: EpisodeModel? = null
    /**
     * The season whose episodes fill the episode list and give neighbourEpisode its order. It
     * stays empty until loadFromDB reads a season from the intent.
     */
    private var currentSeason = SeasonModel()
    /**
     * Holds "sub" or "dub". It is settled in startVideoPlayProcess and serves as the video type of
     * link requests, the folder suffix of downloads and the language stored with watch time.
     */
    private var currentLanguage: String? = null
    private var currentUrl: String? = null
    var playerHelper: VideoPlayerHelper? = null
        private set

    /**
     * Layout params of the media frame before enterFullscreen replaced them with MATCH_PARENT
     * ones. exitFullscreen puts them back when they are set.
     */
    private var originalLayoutParams: ViewGroup.LayoutParams? = null

    /**
     * Two-minute timer started by startAutoCloseTimer. When it finishes, it sets isTimedOut.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Created in setupViews. startLinkExtraction starts its extraction for the episode, and
     * playNextLink pulls further links from it once subtitleList is empty. onDestroy releases it.
     */
    private var linkHelper: LinkHelper? = null
    private var currentUser: UserModel? = null

    private var dialog: Dialog? = null
    private var alertDialog: AlertDialog? = null

    private var progressDialog: ProgressDialog? = null
    private var downloadDialog: ProgressDialog? = null
    private var loadingDialog: ProgressDialog? = null

    /**
     * The choice made in the language dialog: 2 is sub, 1 is dub and 3 is auto. 0 means nothing
     * was picked, and updateProgress then returns without restarting.
     */
    private var intentFlags = 0

    private var decorView: View? = null

    /**
     * Set by each playLink2 and cleared by the first playing callback after it, so
     * handlePlaybackStart can tell the first start of a link from later ones.
     */
    private var areControlsVisible = true
    /**
     * Latch for the negative-x tilt in handleSensorEvent. It is false while the reverse-landscape
     * fullscreen it triggered is on, so each crossing of the threshold acts only once.
     */
    private var autoPlay = true
    private var isFirstLoad = true
    /**
     * Set when the intent's video id is not in the database and LoadFromDbCoroutine fetches the
     * episode in the background. cancelPlayJob clears it, and isBufferingState and setIsBuffering
     * expose it.
     */
    private var isAutoRotate = false
    /**
     * onClick uses this as the expanded state of the description panel: it is true while the panel
     * is shown.
     */
    private var isDownloading = false
    /**
     * While true, startVideoPlayProcess returns at once. Back presses and episode changes made
     * during that time also show an interstitial.
     */
    private var isLinkLoading = false
    /**
     * True when the current anime is subscribed, as set by updateSubscribeButton. The subscribe
     * click sends 0 (unsubscribe) when it is true and 1 (subscribe) when it is false.
     */
    private var isCommentsLoaded = false
    /**
     * While true, exitFullscreen does nothing. Media end and back presses clear it.
     */
    private var isInitialized = false

    /**
     * Starting quality passed to initPlayer.
     * Passed as the quality in each link request.
     */
    private var videoQuality = 480

    /**
     * Obtained in onCreate after the update check. When that check takes over, it stays null, and
     * onResume and onPause then skip the sensor.
     */
    private var sensorManager: SensorManager? = null

    /**
     * Makes updateViewers run once per episode. startVideoPlayProcess, episode clicks and media
     * end reset it. handlePlaybackStart reads it before updateViewers sets it in the same
     * callback, which is how the first start is detected.
     */
    private var hasStartedPlay = false
    /**
     * Blocks a second comment delete while one request is in flight. Both callbacks of the delete
     * request clear it.
     */
    private var isDeletingComment = false

    /**
     * The Y coordinate used as the anchor of the volume drag in setupVolumeTouch.
     */
    private var playbackSpeed = 0f

    /**
     * Whether the comment input is open. Back presses close it before doing anything else.
     */
    private var commentBoxVisible = false
    /**
     * Taken from the intent's playDub extra. When it is set and the episode has a dub,
     * startVideoPlayProcess plays dub whatever the preference says.
     */
    private var isRetrying = false
    private var commentsCall: Call<ResponseModel>? = null

    /**
     * The new-link notice from showNewLinkDialog. It is cancelled before a new one is shown, and
     * again in onDestroy.
     */
    private var alertDialog2: AlertDialog? = null
    /**
     * The login prompt shown when a logged-out user taps subscribe. Both of its buttons dismiss
     * it.
     */
    private var linkDialog: Dialog? = null
    /**
     * The positive button and the radios of the language dialog from showQualityDialog2. They are
     * kept so that onCheckedChanged can keep one radio checked and enable the button.
     */
    private var actionButton: Button? = null
    private var optionSubRadio: AppCompatRadioButton? = null
    private var optionDubRadio: AppCompatRadioButton? = null
    private var optionAutoRadio: AppCompatRadioButton? = null
    private var fullscreenIcon: ImageView? = null
    private var iconView: ImageView? = null
    private var fullscreenButton: View? = null
    private var nextButton: ImageButton? = null
    /**
     * Position restored from the saved state in setupPlayer. The first playing callback of a link
     * seeks there when the value is above 0.
     */
    private var resumePosition: Long = 0
    /**
     * Seconds counted by PlaybackTimerTask since the last save. saveWatchedTime stores the value
     * and resets it to 0. releasePlayer also writes the player's position here.
     */
    private var lastPosition: Long = 0

    private var episodeId: String? = null
    private var source: String? = null
    /**
     * Cancelled before each restart of the play process and whenever the language, quality or
     * episode changes.
     */
    private var playJob: Job? = null

    private var pipParamsBuilder: PictureInPictureParams.Builder? = null

    /**
     * True while a like request runs, so onClick ignores further taps until that request finishes.
     */
    private var impressionActive = false
    /**
     * Set when the intent carries back_to_home. The final back press then opens the home screen
     * and finishes.
     */
    private var isInitialized2 = false

    private var errorMessage: String = ""

    private var titleView: TextView? = null

    private var linksCall: Call<ApiResponse<LinksWrapperModel>>? = null
    private var apiCall: Call<BaseResponse>? = null

    private var isFullscreen = false
    private var isLandscape = false
    private var playerLayoutParams: ViewGroup.LayoutParams? = null
    private var isPaused = false
    private var isSeeking = false
    private var isCompleted = false
    private var lastSensorUpdate = 0L
    private var fullscreenButton2: ImageView? = null
    private var pipButton: ImageButton? = null
    private var isFirstPlay = true
    private var isAutoNextEnabled = true

    private var pendingRunnable: Runnable? = null

    private var autoPlayEnabled = true
    /**
     * Share link of the current episode. It comes from the detail response, or it is generated
     * once and then reused by shareLink and shareOnWall.
     */
    private var videoShareLink: String? = null

    private var controlsRunnable: Runnable? = null

    private var videoDetailJob: Job? = null

    private var playButton: ImageButton? = null
    private var isSubscribed = false
    /**
     * Second argument of reportVideoError in reportVideo.
     */
    private var animeCategory = 0
    private var handleIntent: String? = null

    private var referrer: String? = null

    /**
     * Set to true by the auto-close timer two minutes after startAutoCloseTimer last ran.
     */
    private var isTimedOut = false
    private var savedPlaybackPosition: Long = 0

    /**
     * State in the companion object is shared by every instance of the activity.
     */
    companion object {
        private var isAutoCloseEnabled = false

        private var mSensorManager: SensorManager? = null
        private var mAccelerometer: Sensor? = null
        private var sendingHistory = false

        /**
         * Passes the episode as JSON under "episode"; loadFromDB parses it back into an
         * EpisodeModel.
         */
        fun startWithEpisode(context: Context, episode: EpisodeModel) {
            val intent = Intent(context, VideoPlayerActivity::class.java).apply {
                putExtra("episode", Gson().toJson(episode))
            }
            context.startActivity(intent)
        }

        /**
         * Passes only the id under "video_id". loadFromDB then reads the episode from the
         * database, or fetches it in the background when it is not stored.
         */
        fun startWithVideoId(context: Context, videoId: Int) {
            val intent = Intent(context, VideoPlayerActivity::class.java).apply {
                putExtra("video_id", videoId)
            }
            context.startActivity(intent)
        }

        /**
         * The wall model is written as JSON under "episode" and read back by loadFromDB as an
         * EpisodeModel, so only the fields both types share carry over. playDub ends up in
         * isRetrying.
         */
        fun createIntent(
            context: Context, episode: EpisodeWallModel, position: Int, playDub: Boolean
        ): Intent =
            Intent(context, VideoPlayerActivity::class.java).apply {
                putExtra("episode", Gson().toJson(episode))
                putExtra("position", position)
                putExtra("playDub", playDub)
            }
    }

    /**
     * Joins buildEpisodeFolderPath and buildEpisodeFileName, and returns the absolute path only
     * when a regular file exists there; otherwise it returns null. startVideoPlay treats a
     * non-null result as an offline copy, and the download button uses it to offer deletion.
     */
    private fun buildDownloadedFilePath(): String? {
        val filename = this.buildEpisodeFileName()
        val folderPath = this.buildEpisodeFolderPath()
        val file = File(folderPath + "/" + filename)
        if (file.isFile && file.exists()) {
            return file.absolutePath
        }
        return null
    }

    /**
     * Builds the folder of an episode's download under external storage: the sanitized anime
     * title, then "Movie" for season type 2 or S plus a two-digit season number, with "-dub" added
     * for dub. Season 3 in sub gives .../<title>/S03, and season 12 in dub gives
     * .../<title>/S12-dub. Without an anime, the title is "Unknown". currentLanguage must be set.
     */
    private fun buildEpisodeFolderPath() : String {
        val title = if (this.currentAnime != null) this.currentAnime?.title else "Unknown"
        val seasonType = this.episode?.seasonType
        val seasonNumber = this.episode?.seasonNumber
        var seasonText: String

        if (seasonType != null && seasonType == 2) {
            seasonText = "Movie"
        } else {
            if ((seasonNumber ?: 0) < 10) {
                seasonText = "S0" + seasonNumber
            } else {
                seasonText = "S" + seasonNumber
            }
        }

        val str = Environment.getExternalStorageDirectory().toString()
        return if (currentLanguage!!.equals("dub", true)){
            "$str/AnimeTubeEpisodes/${if (title != null) toSafeFileName(title) else null}/$seasonText-dub"
        } else {
            "$str/AnimeTubeEpisodes/${if (title != null) toSafeFileName(title) else null}/$seasonText"
        }
    }

    /**
     * Builds the file name from the two-digit episode number, " - ", the sanitized title and
     * ".mp4". Episode 7 titled "Part 1: Start" gives "07 - Part 1 Start.mp4", and episode 12 keeps
     * "12". Requires episode to be set.
     */
    private fun buildEpisodeFileName(): String {
        val episodeText: String
        if (episode!!.episode < 10) {
            episodeText = "0" + this.episode!!.episode
        } else {
            episodeText = this.episode!!.episode.toString()
        }
        return "$episodeText - ${toSafeFileName(this.episode?.title ?: "")}.mp4"
    }

    /**
     * Reads the system auto-rotate setting, where 1 means on; a missing setting counts as off.
     * handleSensorEvent ignores tilt unless this is on.
     */
    private fun isAutoRotateOn(): Boolean {
        return if (Settings.System.getInt(contentResolver, "accelerometer_rotation", 0) == 1) {
            true
        } else {
            false
        }
    }

    private fun getPreferredQuality(): Int {
        return App.Companion.getInstance().getPreferences().getVideoQuality()
    }

    /**
     * Returns dub only when the dub preference is on and the episode has a dub (videoDub == 1).
     * Every other case, including no episode, gives sub.
     */
    internal fun getPreferredLanguage(): String {
        return if (episode == null) {
            return "sub"
        }else {

            if (App.Companion.getInstance().getPreferences().isDubEnabled()) {
                if (this.episode!!.videoDub == 1) {
                    return "dub"
                }else {
                    return "sub"
                }
            } else {
                return "sub"
            }
        }
    }

    /**
     * The order below the update branch matters. The binding must exist before setupVolumeTouch,
     * applyTheme and setupPlayer touch views, and the sensor manager must be set before onResume
     * registers the listener.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // When a manual update check is configured and the config reports a newer version, the
        // update check takes over and the rest of onCreate is skipped. In that case binding stays
        // unset and playerHelper stays null.
        if (App.Companion.getSettings().checkForManualUpdate && App.Companion.getSettings().checkUpdate && this.isUpdateAvailable()) {
            this.checkForAppUpdate()
            return
        } else if (App.Companion.getDatabase() == null) {
            AppContentProvider.initDatabase()
        }
        this.videoQuality = this.getPreferredQuality()
        val view: ViewDataBinding = DataBindingUtil.setContentView(this as Activity, R.layout.activity_video_player)
        binding = view as ActivityVideoPlayerBinding
        this.setupVolumeTouch()
        val recyclerView: RecyclerView = binding.recyclerView
        recyclerView.setNestedScrollingEnabled(false)
        this.applyTheme()
        this.setupPlayer(bundle)
        // Obtained here, so onResume registers the tilt listener on the first start as well.
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        lifecycleScope.launch {
            onCreateCoroutine(intent)
        }

        // An episodes folder under the older name is renamed to the folder buildEpisodeFolderPath
        // uses. Any failure is ignored, so it never blocks playback.
        try {
            val str = Environment.getExternalStorageDirectory().toString()
            val file = File("$str/AnimeFanzEpisodes")
            if (file.exists()) {
                file.renameTo(File("$str/AnimeTubeEpisodes"))
            }
        } catch (e: Exception) {
        }
        this.startAutoCloseTimer()
        // Ads load unless isPaired marks the app as ad-free.
        if (!App.Companion.isAdFree()) {
            ADHelper.loadAds(this)
        }
        // The flag is cleared before the dialog shows, so the notice appears only once.
        if (App.Companion.getInstance().getPreferences().isNewLinkDialogPending()) {
            App.Companion.getInstance().getPreferences().setNewLinkDialogPending(false)
            showNewLinkDialog(true)
        }
    }

    /**
     * Wires the screen once the episode is known: language label, episode list, every click
     * handler, comment list, picture-in-picture button and auto-play switch, and finally
     * startVideoPlayProcess. linkHelper is created first because the play process and the refresh
     * button both use it.
     */
    private fun setupViews() {
        ExtensionsKt.log("setupViews")
        loadBannerAds()
        linkHelper = LinkHelper.companion.create(this)
        currentLanguage = getPreferredLanguage()
        if (Objects.equals(currentLanguage, "dub")) {
            binding.languageButton.text = getString(2131820840)
        } else {
            binding.languageButton.text = getString(2131821111)
        }

        episodeAdapter = BindingAdapter(2131493076, 1)
        // Tapping an episode in the list plays it through onNextEpisodeClick; null items are
        // ignored.
        episodeAdapter?.setOnItemClickListener(object :
            BindingAdapter.OnItemClickListener<EpisodeModel> {
            override fun onItemClick(view: View, item: EpisodeModel?, position: Int) {
                if (item != null) {
                    onNextEpisodeClick(item)
                }
            }
        })
        setupEpisodes()

        binding.imageLayout.setOnClickListener(this)
        findViewById<View>(R.id.btn_quality).setOnClickListener { showQualityDialog() }
        findViewById<View>(R.id.shareButton).setOnClickListener { shareLink() }
        findViewById<View>(R.id.postButton).setOnClickListener { shareOnWall() }
        findViewById<View>(R.id.reportButton).setOnClickListener { reportVideo() }
        binding.player.findViewById<View>(R.id.exo_controller).setOnClickListener(this)

        fullscreenButton = binding.player.findViewById<View>(R.id.fullscreenButton)
        // The refresh-link button. It turns off auto-play (and resyncs the switch) if it was on,
        // stores the episode id and the position, then asks playNextLink for another link with
        // user toasts. episode and the player must both be set.
        fullscreenButton?.setOnClickListener {
            binding.player.showController()
            if (App.helper.preferences.isAutoPlayEnabled) {
                App.helper.preferences.isAutoPlayEnabled = false
                initAutoPlaySwitch()
            }
            // remember the episode and position to resume from
            App.helper.preferences.setAutoPlayedId(episode!!.getVideoId())
            App.helper.preferences.lastPosition = playerHelper!!.player!!.currentPosition
            playNextLink(true)
        }
        binding.closeButton.setOnClickListener(this)
        binding.button2.setOnClickListener(this)

        binding.downloadButton.setOnClickListener {
            // prepareDownload refreshes downloadPath first, so the delete branch below has the
            // current file.
            prepareDownload()
            val downloadTv = binding.downloadText
            // The label is compared with a fixed string resource to tell whether the episode is
            // already downloaded. If it is, the tap offers to delete the file instead of
            // downloading.
            if (downloadTv.text.toString() == getString(2131820825)) {
                // the episode is already downloaded: offer to delete the offline file
                AlertDialog.Builder(this).setTitle(null)
                    .setMessage("Do you want to delete offline video?")
                    .setIcon(android.R.drawable.ic_delete)
                    .setPositiveButton(2131821155) { _, _ ->
                        if (!TextUtils.isEmpty(downloadPath)) {
                            // The path is cleared and the button reset only when the file existed
                            // and was deleted.
                            val file = File(downloadPath!!)
                            if (file.isFile && file.delete()) {
                                AppUtils.showToast("File deleted")
                                downloadPath = null
                                refreshDownloadState()
                            }
                        }
                    }.setNegativeButton(android.R.string.no, null).show()
            } else {
                // Downloading needs storage permission. Once it is granted, an ad shows unless
                // isSplitsReady, and startDownload runs right away without waiting for the ad to
                // close.
                Permissions.with(this)
                    .request("android.permission.WRITE_EXTERNAL_STORAGE")
                    .listener { result ->
                        if (result.isAllGranted) {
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
        // Closing the photo panel also drops its image.
        binding.photoLayout.setOnClickListener {
            binding.photoView.setImageResource(0)
            binding.photoLayout.visibility = View.GONE
        }
        binding.playButton.setOnClickListener(this)
        binding.modeIcon.setOnClickListener(this)
        binding.modeButton.setOnClickListener(this)
        binding.recyclerView.isFocusable = false
        binding.player.findViewById<View>(2131296364).setOnClickListener(this)
        titleView = binding.player.findViewById<TextView>(R.id.title)
        binding.player.findViewById<View>(2131296809).setOnClickListener(this)
        binding.player.findViewById<View>(2131297024).setOnClickListener(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // Comment rows. Each bind re-reads the user, highlights the user's own comments and makes
        // them deletable on tap. Other rows get the plain background and no listener, which also
        // clears whatever a recycled holder kept from an own comment.
        commentCache = object : BindingAdapter<CommentModel>(2131492956, 5) {
            override fun onBindViewHolder(holder: Holder, position: Int) {
                super.onBindViewHolder(holder, position)
                currentUser = App.helper.user
                val comment = items[holder.adapterPosition]
                if (currentUser != null) {
                    val userId = currentUser?.userId ?: 0
                    if (comment != null && userId == comment.userId) {
                        // own comment: highlighted and deletable on click
                        (holder.binding as CommentItemBinding).commentLayout.setBackgroundResource(2131230932)
                        (holder.binding as CommentItemBinding).commentText.setOnClickListener {
                            AlertDialog.Builder(this@VideoPlayerActivity).setTitle(2131820826).setMessage(
                                2131820834
                            ).setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(2131821155) { _, _ ->
                                if (!isDeletingComment) {
                                    isDeletingComment = true
                                    // position is the adapter position at bind time;
                                    // deleteOwnComment removes that row on success.
                                    deleteOwnComment(
                                        comment.commentId, position
                                    )
                                }
                            }.setNegativeButton(android.R.string.no, null).show()
                        }
                        return
                    }
                }

                (holder.binding as CommentItemBinding).commentLayout.setBackgroundResource(2131230931)
                (holder.binding as CommentItemBinding).commentText.setOnClickListener(null)
            }
        }
        val layoutManager = LinearLayoutManager(this)
        // A reversed layout stacked from the end puts item 0 at the bottom. postComment inserts a
        // new comment there and then scrolls down.
        layoutManager.stackFromEnd = true
        layoutManager.reverseLayout = true
        binding.commentRecycler.layoutManager = layoutManager
        binding.commentRecycler.adapter = commentCache
        binding.recyclerView.adapter = episodeAdapter
        binding.player.findViewById<View>(R.id.muteControl)?.setOnClickListener {
            // Mute is toggled through the helper, then the icon is set from the new volume.
            playerHelper?.toggleMute()
            updatePlayPauseIcon()
        }

        binding.showButton.setOnClickListener(this)
        binding.hideButton.setOnClickListener(this)
        pipButton = binding.player.findViewById<ImageButton>(2131296682)
        fullscreenIcon = binding.player.findViewById<ImageView>(R.id.fullscreenIcon)
        fullscreenButton2 = binding.player.findViewById<ImageView>(2131296679)
        nextButton = binding.player.findViewById<ImageButton>(R.id.nextButton)
        // The picture-in-picture button is shown only on API 26+ devices that declare the feature.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val context = applicationContext
            if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                val pipView = binding.player.findViewById<ImageView>(R.id.pipButton)
                pipView?.setOnClickListener(this)
                pipView?.visibility = View.VISIBLE
            }
        }

        // fullscreenIcon and nextButton both switch fullscreen through toggleFullscreen.
        this.fullscreenIcon?.setOnClickListener {
            toggleFullscreen()
        }
        nextButton?.setOnClickListener {
            toggleFullscreen()
        }
        // The !! requires the player layout to contain both of these ids.
        fullscreenButton2!!.setOnClickListener(this)
        pipButton!!.setOnClickListener(this)
        initAutoPlaySwitch()
        ExtensionsKt.log("startVideoPlayProcess#setupViews")
        startVideoPlayProcess()
    }

    /**
     * True when the config's update version is above 24: 25 gives true and 24 gives false. A null
     * config falls back to the default config.
     */
    private fun isUpdateAvailable(): Boolean {
        return App.getConfig().getUpdateVersion() > 24
    }

    /**
     * The mute control follows the volume, not the play state. A volume at or below 0 shows the
     * pause icon, and anything else shows the play icon. Without a helper, nothing happens.
     */
    private fun updatePlayPauseIcon() {
        if (playerHelper != null) {
            if (playerHelper!!.isMuted) {
                showPauseIcon()
            } else {
                showPlayIcon()
            }
        }
    }

    /**
     * Creates the helper and registers it as a lifecycle observer, then restores the resume
     * position from the "position" key of the saved state. Cast setup errors are logged and
     * ignored, so the player still works without cast.
     */
    private fun setupPlayer(savedInstanceState: Bundle?) {
        playerHelper = VideoPlayerHelper(this, this.lifecycle, binding.player)

        this.lifecycle.addObserver(playerHelper!!)

        if (savedInstanceState != null) {
            resumePosition = savedInstanceState.getLong("position")
        }
        try {
            playerHelper?.setupCastPlayer(this)
        } catch (e: Exception) {
            ExtensionsKt.log("setupPlayer: " + e.message)
        }
    }

    /**
     * Sets the play image and one tint on both the play/pause icon and the mute control.
     */
    private fun showPlayIcon() {
        binding.playPauseIcon.setColorFilter(ContextCompat.getColor(this, 2131099972), PorterDuff.Mode.SRC_IN)
        binding.playPauseIcon.setImageResource(2131231257)
        (binding.player.findViewById<View>(R.id.muteControl) as ImageView).setImageResource(2131231257)
        (binding.player.findViewById<View>(R.id.muteControl) as ImageView).setColorFilter(
            ContextCompat.getColor(this, 2131099972), PorterDuff.Mode.SRC_IN
        )
    }

    /**
     * Only the mute control changes here; playPauseIcon keeps what showPlayIcon set.
     */
    private fun showPauseIcon() {
        (binding.player.findViewById<View>(R.id.muteControl) as ImageView).setImageResource(2131231256)
        (binding.player.findViewById<View>(R.id.muteControl) as ImageView).setColorFilter(
            ContextCompat.getColor(this, 2131099737), PorterDuff.Mode.SRC_IN
        )
    }

    /**
     * Resumes playback first, then stops without a logged-in user. A separate LinkHelper requests
     * a link for the episode, language and quality with the last flag true, so linkHelper's
     * playing links are left alone. The progress dialog is created only if none exists, and it is
     * reused after that.
     */
    private fun generateDownloadLink() {
        startPlayback()
        ExtensionsKt.log("generateDownloadLink() called")
        if (currentUser == null) {
            return
        }

        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(
                this, null, "Generating download link please wait..."
            )
        }
        val helper = LinkHelper.companion.create(this)
        helper.request(
            LinkHelper.LinkRequest(
                episode!!, currentLanguage!!, videoQuality, true
            )
        ).callback(object : LinkHelper.LinkResultCallback {
            // A valid result goes to onDownloadLinkGenerated, and any other result, null included,
            // shows a toast. Either way the dialog closes and this helper is reset, so it answers
            // only once.
            override fun onLinkInfo(result: LinkHelper.LinkInfoModel?) {
                if (result != null && result.isValidResult) {
                    onDownloadLinkGenerated(result.resultParsedLink!!)
                } else {
                    AppUtils.showToast("Error generating download link please try again later!")
                }
                if (progressDialog != null && progressDialog!!.isShowing && !isFinishing) {
                    progressDialog?.dismiss()
                }
                helper.cancel()
            }
        })
    }

    /**
     * Starts the download into the episode's folder under its file name; download drops a null
     * link.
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

    /**
     * Builds the download record from the episode, language, link, folder, titles, episode label,
     * file name and quality. It creates the folder if absent, then hands the record and folder to
     * launchDownload.
     */
    private fun startDownload(link: String, caption: String, path: String) {
        val downloaderModel = DownloaderModel(
            episode!!.videoId, currentLanguage, link, path, episode!!.animeTitle,
            binding.episode.text.toString(), caption, videoQuality
        )
        val file = File(downloaderModel.path)
        if (!file.exists()) {
            file.mkdirs()
        }
        launchDownload(
            downloaderModel,
            file.path
        )
    }

    /**
     * Strips . / : , ' ! ~ ? from a name and keeps spaces, so "Re:Zero? 2.0" becomes "ReZero 20".
     */
    private fun sanitizeFileName(fileName: String) =
        fileName.replace(".", "").replace("/", "").replace(":", "")
            .replace(",", "").replace("'", "").replace("!", "")
            .replace("~", "").replace("?", "")

    /**
     * Fills episode, or currentSeason, from the intent and says whether there is something to
     * play. Without extras it returns false. With a "video_id", the database copy is used; when
     * none is stored, isAutoRotate is set and LoadFromDbCoroutine fetches the episode in the
     * background, and true is returned in both cases. Otherwise an "episode" JSON is parsed, or a
     * "season" JSON. Finding neither gives false.
     */
    internal suspend fun loadFromDB(intent: Intent?): Boolean {
        currentUser = App.instance.userDefault
        if (intent == null || intent.extras == null) return false
        if (intent.extras!!.containsKey("back_to_home")) isInitialized2 =
            true
        if (intent.extras?.containsKey("video_id") != true) {

            if (intent.extras!!.containsKey("episode")) {
                episode =
                    Gson().fromJson(
                        intent.extras!!.getString("episode"),
                        EpisodeModel::class.java
                    )
                isRetrying = intent.extras!!.getBoolean("playDub", false)
                intent.extras!!.remove("path")
                return true
            } else if (intent.extras!!.containsKey("season")) {
                currentSeason = Gson().fromJson(
                    intent.extras!!.getString("season"),
                    SeasonModel::class.java
                )
                // A season that arrives without episodes loads them from the database and starts
                // at the first one. A season that brings its episodes leaves episode unchanged.
                if (currentSeason.episodes.isEmpty()) {
                    currentSeason.episodes =
                        App.appDatabase.episodeDao().getEpisodesBySeason(currentSeason.seasonId)
                    episode = currentSeason.episodes[0]
                }
                return true
            }
            return false
        }
        episode = App.appDatabase.episodeDao().getEpisode(intent.extras!!.getInt("video_id"))
        if (episode != null) return true
        isAutoRotate = true
        lifecycleScope.launch(accessor.defaultContext()) {
            LoadFromDbCoroutine(this@VideoPlayerActivity, intent).run()
        }
        return true
    }

    /**
     * The switch is set from the stored auto-play preference before the shared listener is
     * attached again.
     */
    private fun initAutoPlaySwitch() {
        binding.switchButton.isChecked = false
        binding.switchButton.isChecked = App.instance.appPref.isAutoPlayEnabled()
        binding.switchButton.setOnCheckedChangeListener(AutoPlayToggleListener.instance)
    }

    /**
     * Binds the episode's texts, the anime name and the image, then loads the full details through
     * loadEpisode. If currentAnime is still null, it refreshes the anime list on IO, reads the
     * anime, and calls itself again on the UI once an anime is found. When no anime is found, it
     * stops there.
     */
    private fun setEpisodeDetails() {
        logStep("setEpisodeDetails")
        episode ?: return

        binding.playerView.findViewById<View>(R.id.playerBackBtn).setOnClickListener(this)
        binding.playerView.findViewById<View>(R.id.btnNextBackLayoutBtn).setOnClickListener(this)
        // The language button shows only for episodes with a dub.
        if (episode!!.videoDub == 1) {
            binding.languageButton.visibility = View.VISIBLE
        } else binding.languageButton.visibility = View.GONE

        TextBinder.bindEpisode(binding.episode, episode!!)
        if (currentAnime == null) {
            lifecycleScope.launch(accessor.ioContext()) {
                AnimeRepository.refreshAnimeListAsync().await()
                currentAnime = episode?.animeId?.let {
                    App.appDatabase.animeDao().getAnime(episode!!.animeId)
                }
                launchStateSafeUI {
                    currentAnime?.also { setEpisodeDetails() }
                }
            }
            return
        }

        updateSubscribeButton()
        TextBinder.bindViewers(binding.viewers, episode!!.viewers.toLong())
        binding.likeCounter.text = episode!!.likeCounter.toString()
        binding.description.text = episode?.description
        binding.title.text = episode!!.title
        binding.languageButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showLanguageDialog()
            }
        })
        updateTitle()
        binding.channelName.text = currentAnime!!.title
        val image = currentAnime?.image ?: ""
        binding.animeProgress.visibility = View.VISIBLE
        // Both outcomes hide the progress. Returning false lets Glide set or fail the image as
        // usual.
        AppUtils.loadImage(
            binding.userImage,
            image,
            object : GlideRequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: GlideTarget<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    binding.animeProgress.visibility = View.GONE
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable, model: Any?, target: GlideTarget<Drawable>,
                    dataSource: DataSource, isFirstResource: Boolean
                ): Boolean {
                    binding.animeProgress.visibility = View.GONE
                    return false
                }
            })
        loadEpisode(episode!!.videoId, false)
    }

    /**
     * Item 0 picks sub and item 1 picks dub. Picking the language already playing does nothing.
     * Otherwise the play job is cancelled, the episode id and position are stored when playback is
     * active, the dubbed preference is set, and the play process restarts and reads the language
     * again through getPreferredLanguage.
     */
    private fun showLanguageDialog() {
        val dialogBuilder: DialogBuilder = if (App.helper.getPlaybackPreferences().isPremium()) DialogBuilder(this, R.style.PremiumTheme) else DialogBuilder(this)


        dialogBuilder.addItem(0, R.string.sub)
        dialogBuilder.addItem(1, R.string.dub)
        dialogBuilder.setItemClickListener { parent, view, position, id ->
            when (position) {
                1 -> {

                    if ("dub" != currentLanguage) {
                        playJob?.cancel()
                        val helper = playerHelper
                        if (helper != null && helper.isPlaybackActive()) {
                            val playbackPreferences = App.helper.getPlaybackPreferences()
                            playbackPreferences.setVideoId(episode!!.getVideoId())

                            val player = playerHelper!!.getPlayer()!!
                            App.helper.getPlaybackPreferences().setLastPosition(player.currentPosition)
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

                                App.helper.getPlaybackPreferences().setLastPosition(player.currentPosition)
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

    /**
     * Two entries. The first shows the current quality (the quality string plus " - 720", for
     * example) and opens the quality list. The second opens the language dialog through
     * showPlaybackSettingsDialog.
     */
    private fun showQualityDialog() {
        val dialogBuilder: DialogBuilder = if (App.helper.getPlaybackPreferences().isPremium()) DialogBuilder(this, R.style.PremiumTheme) else DialogBuilder(this)


        val videoQualityStr: String = getString(R.string.quality) + " - " + videoQuality
        dialogBuilder.addItem(0, videoQualityStr, AppCompatResources.getDrawable(this, R.drawable.ic_action_settings))

        dialogBuilder.addItem(1, getString(R.string.playback_settings), AppCompatResources.getDrawable(this, R.drawable.ic_player_settings))
        dialogBuilder.setItemClickListener { parent, view, position, id ->
            when (position) {
                0 -> showQualitySelectionDialog()
                1 -> showPlaybackSettingsDialog()
            }
        }.create().show()
    }

    /**
     * Item 0 saves the frame on screen, and item 1 shares it as an image.
     */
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

    /**
     * Posts to the wall with the cached share link, generating one first when none exists. If
     * generation yields no link, nothing is posted.
     */
    private fun shareOnWall() {
        lifecycleScope.launch {
            val shareLink: String? = videoShareLink

            // The share link is generated once and reused afterwards
            if (shareLink.isNullOrEmpty()) {
                generateVideoShareLink(object : ShareLinkGenerator.LinkCreateListener {
                    override fun onLinkCreate(url: String?, error: LinkError?) {
                        videoShareLink = url
                        if (!TextUtils.isEmpty(videoShareLink)) postLinkOnWall()
                    }
                })

            } else {
                postLinkOnWall()
            }
        }
    }

    /**
     * Opens the post screen of a separate app by explicit component, passing the episode id, the
     * image (the anime's when the episode has none) and the title. When that app is not installed,
     * the cancelable installer dialog shows instead. Other errors are only printed.
     */
    private fun shareToAppPost() {
        val packageName = "com.animefanz.app"
        if (!AppUtils.isPackageInstalled(packageName)) {
            showInstallerDialog(true)
            return
        }

        try {
            var episodeImageURL: String = episode!!.getImage()

            if (TextUtils.isEmpty(episodeImageURL) && currentAnime != null) {
                episodeImageURL = currentAnime!!.getImage()
            }

            val intent: Intent = Intent().also {
                it.setComponent(ComponentName(packageName, "com.animefanz.app.activities.CreatePostActivity"))
                it.setType("text/plain")
                it.putExtra("video_id", episode!!.getVideoId().toString() + "")
                it.putExtra("video_img", episodeImageURL)
                it.putExtra("video_title", episode!!.getTitle())
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            try {
                startActivity(intent)
            } catch (e: Exception) {
                if (!AppUtils.isPackageInstalled(packageName)) {
                    showInstallerDialog(true)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Restarts playback for the current episode and language. It shows loading and resets
     * hasStartedPlay even when there is no episode, then stops if there is no episode or a link
     * load is running. Otherwise it cancels the link call and the play job, releases the player,
     * shows progress, clears the error and settles the language before the coroutine below.
     */
    private fun startVideoPlayProcess() {

        updateLoadingState(true)
        hasStartedPlay = false

        Crashlytics.log("VideoPlayerActivity#startVideoPlayProcess: " + episode?.getVideoId() + ", " + currentLanguage)

        if (episode == null) {
            return
        }


        if (isLinkLoading) {
            return
        }

        linksCall?.cancel()


        playJob?.cancel()
        // The helper is released but kept; a new one is created only when the field is null.
        playerHelper?.release()
        decorView?.visibility = View.GONE
        binding.content.visibility = View.GONE
        DebugLog.d("progressDebug startVideoPlayerProcess visible")
        binding.progress.visibility = View.VISIBLE
        errorMessage = ""
        hidePlayerError()

        if (playerHelper == null) {
            playerHelper = VideoPlayerHelper(this@VideoPlayerActivity, lifecycle, binding.player)
        }
        playerHelper?.setTrackType(1)

        // isRetrying forces dub for episodes that have one; otherwise the preference decides.
        currentLanguage = if (isRetrying && episode?.getVideoDub() == 1) "dub" else getPreferredLanguage()

        if ("dub" == currentLanguage) {
            binding.languageButton.text = getString(R.string.dub)
        } else {
            binding.languageButton.text = getString(R.string.sub)
        }

        // Order matters: setAnimeModel suspends until currentAnime is set, so setEpisodeDetails and
        // startVideoPlay always see it.
        lifecycleScope.launch(CoroutineBaseActivity.coroutineDispatcher) {
            // Cast is set up again only when the cast preference is on.
            if (AppUtils.isCastAvailable()) setupCast()

            setAnimeModel()
            setEpisodeDetails()
            startVideoPlay()
        }

    }

    /**
     * Runs on IO. It uses the stored anime or, when none is stored, a placeholder holding the
     * episode's anime title and id, so the steps after it never see a null anime while an episode
     * is set.
     */
    suspend fun setAnimeModel() = withContext(Dispatchers.IO) {
        if (episode == null) {
            return@withContext
        }

        val animeId = episode!!.getAnimeId()
        currentAnime = App.database.getAnimeDao().getAnime(animeId)

        if (currentAnime == null) {
            currentAnime = AnimeModel()
            currentAnime?.setTitle(episode?.getAnimeTitle())
            currentAnime?.setAnimeId(episode?.getAnimeId() ?: 0)
        }
    }

    /**
     * A downloaded file goes to launchOfflinePlay, and everything else goes to loadLinks. A
     * showMessage of true forces the online path even when a file exists; the calls here leave it
     * false.
     */
    private fun startVideoPlay(showMessage: Boolean = false) {


        currentUrl = buildDownloadedFilePath()

        // A local file path exists: try the offline copy first
        if (!currentUrl.isNullOrBlank() && !showMessage) {
            launchOfflinePlay()
        } else {
            loadLinks()
        }
    }

    /**
     * Plays the local file unless a download record exists whose Fetch download is found and not
     * completed; in that case the links are loaded online. A record whose download Fetch no longer
     * knows is played as a finished file. The path is captured before the asynchronous lookup.
     */
    private fun launchOfflinePlay() {

        lifecycleScope.launch {
            val videoId = episode?.getVideoId() ?: 0
            val downloaderModel = App.database.getDownloaderDao().getDownloaderById(videoId)
            // A download record exists: check its status before playing the local file
            if (downloaderModel != null) {
                val path = currentUrl
                App.helper.getFetch().getDownload(downloaderModel.getDownloadId(), object : Func2<Download?> {
                    override fun call(download: Download?) {
                        if (download != null) {
                            if (download.status == Status.COMPLETED) {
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

    /**
     * Playing a local file needs storage permission. A refusal falls back to playNextLink(true),
     * which shows its toasts while fetching an online link.
     */
    private fun requestStoragePermissionAndPlay(videoLink: String) {
        PermissionRequest.from(this)
            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .callback(object : PermissionCallback {
                override fun onResult(result: PermissionResult) {
                    if (result.isAllGranted()) {
                        // Granted: plays with type 2 and forces a fresh start, then sets the
                        // button to the downloaded state.
                        playLink2(videoLink, 2, true)
                        updateDownloadButton(true)
                    } else {
                        Toast.makeText(
                            this@VideoPlayerActivity,
                            "Storage permission needed for playing offline! Now playing online",
                            Toast.LENGTH_LONG
                        ).show()
                        playNextLink(true)
                    }
                }
            })
    }

    /**
     * True shows the downloaded icon and label, and false shows the download ones.
     */
    private fun updateDownloadButton(downloaded: Boolean) {
        if (downloaded) {
            binding.downloadIcon.setImageResource(R.drawable.ic_file_download_done_24dp)
            binding.downloadText.text = getString(R.string.downloaded)
        } else {
            binding.downloadIcon.setImageResource(R.drawable.ic_file_download_24dp)
            binding.downloadText.text = getString(R.string.download)
        }
    }

    /**
     * The online path. It builds the link list, starts linkHelper's extraction in parallel and
     * resets the download button. With a network, the first list link plays with a forced start;
     * when the list is empty, playNextLink waits on linkHelper and the current player pauses.
     * Without a network, the controller hides and a reload button and connection error show, and
     * reload calls retry.
     */
    private fun startVideoPlayProcess2() {
        subtitleList = getVideoUrls(currentLanguage)
        startLinkExtraction()
        logDebug("startVideoPlayProcess-videoLink: $subtitleList")
        updateDownloadButton(false)
        if (NetworkHelper.isNetworkAvailable()) {
            if (subtitleList.isNotEmpty()) {
                logDebug("playLink#videoLinkNoEmpty normal play")
                playLink2(subtitleList.removeAt(0), 1, true)
            } else {
                playNextLink()
                pausePlayback()
            }
        } else {
            binding.player.hideController()
            binding.player.setControllerAutoShow(false)
            binding.reload.visibility = View.VISIBLE
            binding.reload.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    binding.reload.visibility = View.GONE
                    logDebug("startVideoPlayProcess#reload")
                    retry()
                }

            })
            binding.errorMessage.setText(R.string.error_server_connection)
            binding.errorMessage.visibility = View.VISIBLE
            logDebug("progressDebug playIVdeoOnlineLInk gone")
            binding.progress.setVisibility(View.GONE)
            binding.content.setVisibility(View.VISIBLE)
            binding.progressEpisode.setVisibility(View.GONE)
        }
    }

    /**
     * Takes the next link from subtitleList or, once that is empty, from linkHelper. A null helper
     * result does nothing. Results for another video id or language are skipped by asking again,
     * without toasts. When parsing has ended, a tap only toasts; otherwise currentUrl is cleared,
     * the error is reported to the server and the error view shows. A clickListener of true adds
     * the user toasts.
     */
    private fun playNextLink(clickListener: Boolean = false) {
        logDebug("nextLinkDebug getNextNPlayLink() called")
        if (clickListener) toast("Please wait generating new link!", Toast.LENGTH_SHORT)
        if (subtitleList.isNotEmpty()) {
            if (clickListener) toast("New link generated!", Toast.LENGTH_SHORT)
            playLink2(subtitleList.removeAt(0), 1, false)
        } else
            if (linkHelper != null)
                linkHelper?.getNextLink(object : LinkHelper.LinkResultCallback {

                    override fun onLinkInfo(info: LinkHelper.LinkInfoModel?) {
                        logDebug("nextLinkDebug getNextNPlayLink#getNextLink: linkInfo: $info")
                        if (info != null) {
                            if (episode != null && info.getLinkRequest().getVideoId() == episode!!.getVideoId() && info.getLinkRequest().getVideoType() == currentLanguage) {
                                if (info.isLinkParseEnd) {
                                    if (clickListener) {
                                        toast("No new server link found!", Toast.LENGTH_LONG)
                                        return
                                    }
                                    currentUrl = null
                                    // No links left: report the episode to the server
                                    if (episode != null && currentLanguage != null && currentLanguage!!.isNotEmpty()) {
                                        lifecycleScope.launch {
                                            safeApi {
                                                App.instance.retrofitHelper.api.reportVideoErrorAuto(episode!!.getVideoId(), currentLanguage ?: "")
                                            }
                                        }
                                    }
                                    showPlayerError()
                                } else {
                                    currentUrl = info.getResultParsedLink()
                                    if (clickListener) toast("New link generated!", Toast.LENGTH_SHORT)
                                    playLink2(info.getResultParsedLink(), 1, false)
                                }
                            } else {
                                logDebug("playLink#Error: linkInfo.videoId: ${info.getLinkRequest().getVideoId()} == currentEpisode.videoId ${episode!!.getVideoId()}, linkInfo.videoType: ${info.getLinkRequest().getVideoType()} == currentLanguageType: $currentLanguage")
                                playNextLink()
                            }
                        }
                    }

                })

    }

    /**
     * Shows the play error and hides progress and controls; playback state is left as it is.
     */
    private fun showPlayerError() {
        binding.errorMessage.visibility = View.VISIBLE
        logDebug("progressDebug showPlayerError gone")
        binding.progress.visibility = View.GONE
        binding.player.hideController()
        binding.errorMessage.setText(R.string.error_in_play_video)
    }

    private fun hidePlayerError() {
        binding.errorMessage.visibility = View.GONE
    }

    /**
     * Hands one link to the player. playingType 1 marks an online link and 2 a local file, which
     * handlePlayerMediaError deletes if it fails. forceStartPlay pauses the current player first.
     * The resume point is the stored position only when the stored video id is this episode: for
     * id 42 with a stored 90000, playback resumes there; any other id starts at 0.
     */
    private fun playLink2(videoLink: String?, playingType: Int, forceStartPlay: Boolean) {
        handleBuffering()
        logDebug("playLink() called with: videoLink = [$videoLink], playingType = [$playingType]")
        playerHelper?.setTrackType(playingType)
        if (forceStartPlay) pausePlayback()
        cancelControlsTask()
        currentUrl = videoLink

        binding.errorMessage.visibility = View.GONE
        
        binding.player.setControllerAutoShow(true)
        areControlsVisible = true
        binding.player.findViewById<ImageView>(R.id.playImage)?.visibility = View.INVISIBLE
        binding.player.findViewById<View>(R.id.forward)?.visibility = View.INVISIBLE

        logDebug("progressDebug playLink visible")
         binding.progress.setVisibility(View.VISIBLE)
        val resumeTime = if (App.instance.preferences.currentVideoId == episode!!.getVideoId()) App.instance.preferences.currentPosition.toInt() else 0
        // Both scroll containers return to the top so the player and the title are in view.
        binding.playerControl.fullScroll(View.FOCUS_UP)
        binding.playerControl.smoothScrollTo(0, 0)

        // Episodes without an image use the anime's image for the player's media info.
        var imageUrl = episode!!.getImage()
        if (TextUtils.isEmpty(imageUrl)) {
            currentAnime?.let { imageUrl = it.getImage() }
        }



        playerHelper?.initPlayer(model = VideoPlayerHelper.VideoModel(episode!!.getVideoId(),episode!!.getTitle()!!,episode!!.getAnimeTitle(),imageUrl),videoPath = videoLink,quality = videoQuality,resumePosition =resumeTime,
            visibilityListener = object : PlayerControlView.VisibilityListener {
                override fun onVisibilityChange(visibility: Int) {
                    // When the controls appear, the play image and the forward button fade in;
                    // playLink2 hid them until then.
                    if (visibility == View.VISIBLE) {
                        binding.player.findViewById<View>(R.id.playImage)
                            .setVisibility(View.VISIBLE)
                        binding.player.findViewById<View>(R.id.forward)
                            .setVisibility(View.VISIBLE)
                        val animation = AnimationUtils.loadAnimation(
                            this@VideoPlayerActivity,
                            android.R.anim.fade_in
                        )
                        binding.player.findViewById<View>(R.id.playImage)
                            .setAnimation(animation)
                        binding.player.findViewById<View>(R.id.forward)
                            .setAnimation(animation)
                    }
                }
            },
            callback = object : VideoPlayerHelper.PlayerListener {

                override fun onPlaybackEnded() {
                    onPlayerMediaEnded()
                }

                // The open quality dialog closes when real variants arrive, so the next open shows
                // the new list. Stream type 3 is excluded because its dialog lists fixed qualities
                // anyway.
                override fun onQualitiesAvailable(qualities: MutableMap<Int, Pair<Int, Int>>?) {
                    setQualityMap(qualities)

                    if (qualityDialog?.isShowing == true && playerHelper?.streamType != 3) {
                        qualityDialog?.dismiss()
                    }
                }

                override fun onPlaybackReady() {
                    logDebug("progressDebug onPlayerMediaReady gone")
                    binding.progress.setVisibility(View.GONE)
                }

                // Buffering shows progress and stops the watch timer.
                override fun onPlaybackBuffering() {
                    handleBuffering()
                    decorView?.postDelayed(object : Runnable {
                        override fun run() {
                            decorView?.visibility = View.VISIBLE
                        }
                    }, 5000)
                }

                override fun onPlaybackIdle() {}

                // currentUrl takes the link that actually plays. handlePlaybackStart must run
                // before updateViewers, because updateViewers sets the hasStartedPlay flag that
                // handlePlaybackStart tests.
                override fun onPlaybackPlaying() {
                    logDebug("onPlayerMediaStartPlaying() called")
                    currentUrl = playerHelper!!.videoLink
                    handlePlaybackStart()
                    updateViewers()
                }

                // Any error moves on to the next link.
                override fun onPlaybackError(error: String?) {
                    handlePlayerMediaError()
                }
                // Starting a cast session shows an interstitial unless isSplitsReady.
                override fun onCastSessionStarted() {
                    if(!App.isSplitsReady){
                        ADHelper.showInterstitial(this@VideoPlayerActivity,null)
                    }
                }
            })
    }

    // Season type 2 episodes share the anime's image instead of the episode's
    suspend fun generateVideoShareLink(callback: LinkGenerator.Callback?) {
        // The cached link is cleared first, so it stays null until the callback stores a new one.
        // A movie whose anime has no image passes an empty image.
        videoShareLink = null
        val database = App.getDatabase()
        val episodeId = episode!!.videoId

        val episodeData = database.episodeDao.getEpisodeById(episodeId)
        var image = ""

        if (episodeData != null && episodeData.seasonType == 2) {

            if (currentAnime != null) {
                if (!TextUtils.isEmpty(currentAnime!!.image)) {
                    image = currentAnime!!.image
                }
            }
        } else {
            image = episode!!.image
        }

        AppUtils.generateShareLink(
                this,
                episode!!.videoId,
                episode!!.title!!,
                episode?.description,
                image,
                VideoDetailCallback(this@VideoPlayerActivity, callback)
        )
    }

    /**
     * Hides the content and shows the episode progress, then loads details for the id and the user
     * in a job kept in videoDetailJob. The user id is 0 when logged out.
     */
    private fun loadEpisode(
        episodeId: Int,
        isNext: Boolean = false
    ) {
        binding.content.visibility = View.GONE
        binding.progressEpisode.visibility = View.VISIBLE
        currentUser = App.getHelper().userDefault
        var currentUserId = 0
        if (currentUser != null) {
            currentUserId = currentUser?.userId ?: 0
        }
        videoDetailJob = lifecycleScope.launch {
            VideoDetailLoader(
                this@VideoPlayerActivity, episodeId, currentUserId, isNext
            )
        }
    }

    /**
     * Applies a detail response. With no episode, the content reappears and true is returned.
     * Otherwise the episode is replaced, viewers and label are updated, the response is saved in
     * the background, the like tint is set (impression 1 liked, 2 not), comments and their counter
     * are filled, and the share link is taken or generated; then false is returned. Errors partway
     * are swallowed.
     */
    private fun handleVideoDetailResponse(responseModel: ResponseModel): Boolean {

        if (responseModel.episode == null) {
            binding.progressEpisode.visibility = View.GONE
            binding.content.visibility = View.VISIBLE
            return true
        }

        try {

            episode = responseModel.episode
            logTrace("handleVideoDetailResponse")

            setViewerCount(binding.viewers, episode!!.viewers.toLong())
            binding.episode.setEpisodeText(episode!!)

            lifecycleScope.launch(CoroutineBaseActivity.backgroundContext) {
                VideoDetailLoader(
                    responseModel
                )
            }

            when (responseModel.episode?.impression) {
                1 -> {

                    tintLikeButton(true)
                }

                2 -> {

                    tintLikeButton(false)
                }
            }

            binding.likeCounter.text = responseModel.episode?.likeCounter.toString()
            commentCache?.setItems(responseModel.comments)

            // The counter is hidden for no comments. For 1 comment it shows the count plus the
            // one-comment string, and for more it shows the count plus the plural string, e.g. 3
            // followed by it.
            if (responseModel.comments.isEmpty()) {
                binding.commentCounter.visibility = View.GONE
            } else if (responseModel.comments.size == 1) {
                binding.commentCounter.visibility = View.VISIBLE
                binding.commentCounter.text =
                    String.format(
                                Locale.getDefault(),
                                "%d %s",
                                responseModel.comments.size,
                                getString(
                                    R.string._1_comment
                                )
                        )
            } else {
                binding.commentCounter.visibility = View.VISIBLE
                binding.commentCounter.text =
                    String.format(
                                Locale.getDefault(),
                                "%d %s",
                                responseModel.comments.size,
                                getString(
                                    R.string.n_comments
                                )
                                )
            }

            // A missing share link is generated in the background, and a given one is cached.
            if (responseModel.episode?.shareLink == null || responseModel.episode?.shareLink?.isEmpty() == true) {
                lifecycleScope.launch {
                    generateVideoShareLink(null)
                }
            } else {
                videoShareLink = responseModel.episode?.shareLink
            }

        } catch (ignored: Exception) {

        }
        return false
    }

    /**
     * Posts a comment optimistically: it is inserted at the top, the list scrolls, the box closes
     * and the input clears before the request goes out, with the text encoded. On success the
     * server's list replaces the local one and the counter is rewritten. An unsuccessful body
     * shows the response error. A network failure is only logged, and the local row stays. Needs a
     * user and an episode.
     */
    private fun postComment(commentText: String) {

        if (!AppUtils.isReady()) {
            return
        }

        currentUser = App.getHelper().userDefault

        if (currentUser == null) {
            return
        }

        val commentModel = CommentModel()
        commentModel.comment = commentText
        commentModel.userId = currentUser?.userId ?: 0
        commentModel.image = currentUser!!.image
        commentModel.name = currentUser!!.name
        commentModel.videoId = episode!!.videoId
        commentCache!!.addItem(0, commentModel)

        binding.scrollView.fullScroll(View.FOCUS_DOWN)

        hideCommentBox()

        binding.commentInput.setText("")

        val encodedComment = AppUtils.encodeText(
            commentText
        )

        commentsCall =
            App.getHelper()
                .retrofitHelper.apiService.addComment(
                    currentUser?.userId ?: 0,
                    currentUser?.authToken ?: "",
                    episode!!.videoId,
                    encodedComment
                )

        commentsCall!!.enqueue(object :
                Callback<ResponseModel> {
            override fun onResponse(call: Call<ResponseModel>, response: Response<ResponseModel>) {
                if (response.body() != null && response.body()!!.isSuccess) {
                    binding.commentCounter.visibility = View.VISIBLE
                    commentCache!!.setItems(
                        response.body()!!.comments
                    )

                    if (response.body()!!.comments.size == 1) {

                        binding.commentCounter.text =
                            String.format(
                                        Locale.getDefault(),
                                        "%d %s",
                                        response.body()!!.comments.size,
                                        getString(
                                            R.string._1_comment
                                        )
                                )
                    } else {
                        binding.commentCounter.text =
                            String.format(
                                        Locale.getDefault(),
                                        "%d %s",
                                        response.body()!!.comments.size,
                                        getString(
                                            R.string.n_comments
                                        )
                                        )
                    }

                    binding.scrollView.fullScroll(View.FOCUS_DOWN)
                } else {
                    AppUtils.showResponseError(response.body())
                }
            }

            override fun onFailure(call: Call<ResponseModel>, t: Throwable) {
                logWarning("onFailure: ")
            }
        })
    }

    override
    /**
     * The three language radios are kept exclusive by hand. Checking one unchecks the others,
     * makes the action button clickable and records intentFlags (sub 2, dub 1, auto 3). Unchecking
     * does nothing. Any other button goes to onPanelCheckedChanged.
     */
    fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val id = buttonView.id
        if (id == R.id.optionSubRadio) {
            if (isChecked) {
                optionDubRadio?.isChecked = false
                optionAutoRadio?.isChecked = false
                actionButton?.isClickable = true
                actionButton?.setTextColor(resources.getColor(R.color.colorPrimary))
                intentFlags = 2
            }
        } else if (id == R.id.optionDubRadio) {
            if (isChecked) {
                optionSubRadio?.isChecked = false
                optionAutoRadio?.isChecked = false
                actionButton?.isClickable = true
                actionButton?.setTextColor(resources.getColor(R.color.colorPrimary))
                intentFlags = 1
            }
        } else if (id == R.id.optionAutoRadio) {
            if (isChecked) {
                optionSubRadio?.isChecked = false
                optionDubRadio?.isChecked = false
                actionButton?.isClickable = true
                actionButton?.setTextColor(resources.getColor(R.color.colorPrimary))
                intentFlags = 3
            }
        } else {
            onPanelCheckedChanged(buttonView, isChecked)
        }
    }

    /**
     * Builds the language dialog. The positive button applies the choice through updateProgress,
     * and the negative one only closes it. The button and radios are kept in fields for
     * onCheckedChanged. The window gets a transparent background and full width.
     */
    private fun showQualityDialog2() {
        dialog = Dialog(this)
        dialog!!.setContentView(R.layout.dialog_type)
        dialog!!.findViewById<View>(R.id.positiveButton).setOnClickListener {
            updateProgress()
            if (dialog != null) {
                dialog!!.dismiss()
            }
        }

        dialog!!.findViewById<View>(R.id.negativeButton).setOnClickListener {
            if (dialog != null) {
                dialog!!.dismiss()
            }
        }

        actionButton = dialog!!.findViewById(R.id.positiveButton)
        optionSubRadio = dialog!!.findViewById(R.id.optionSubRadio)
        optionDubRadio = dialog!!.findViewById(R.id.optionDubRadio)
        optionAutoRadio = dialog!!.findViewById(R.id.optionAutoRadio)
        optionSubRadio?.setOnCheckedChangeListener(this)
        optionDubRadio?.setOnCheckedChangeListener(this)
        optionAutoRadio?.setOnCheckedChangeListener(this)

        val window: Window = dialog!!.window!!
        //set transparent background
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val params = dialog!!.window!!.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT

        dialog!!.window!!.attributes = params
        dialog!!.show()
    }

    /**
     * Sends an error report for the episode behind a non-cancelable progress dialog. A non-null
     * body toasts success. In both outcomes, the dialog is dismissed only while the activity is
     * still alive.
     */
    private fun reportVideo() {
        val progressDialog =
            ProgressDialog.show(this, null, "Reporting Video...", true, false)
        App.instance.apiClient.apiService.reportVideoError(
            episode!!.videoId,
            animeCategory
        )
            .enqueue(object : Callback<BaseResponse> {
                override fun onResponse(
                    call: Call<BaseResponse>,
                    response: Response<BaseResponse>
                ) {
                    val result = response.body()
                    if (result != null) {
                        Toast.makeText(
                            this@VideoPlayerActivity,
                            "Report successfully sent!",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (isDestroyed || isFinishing) {
                            return
                        }
                    } else if (isFinishing) {
                        return
                    }
                    if (progressDialog != null && progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                }

                override fun onFailure(
                    call: Call<BaseResponse>,
                    t: Throwable
                ) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (isDestroyed || isFinishing) {
                            return
                        }
                    } else if (isFinishing) {
                        return
                    }
                    if (progressDialog != null && progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                }
            })
    }

    /**
     * Shared click dispatcher keyed by raw view ids; ids not listed go to onPanelClick.
     */
    override fun onClick(v: View) {
        when (v.id) {
            // This id is the player view wired to onClick in setupViews; it goes back.
            2131296364 -> onBackPressed()
            2131296394 -> {
                val charSequence = binding.commentText.text.toString()
                if (TextUtils.isEmpty(charSequence)) {
                    binding.commentText.error = getString(2131820578)
                    return
                }
                postComment(charSequence)
            }
            2131296407 -> captureScreenshot()
            // Both ids open the anime's detail screen when an anime is known.
            2131296431, 2131296432 -> if (currentAnime != null) {
                startActivity(DetailActivity.createIntent(this, currentAnime?.animeId ?: 0))
            }
            2131296505 -> hideCommentBox()
            // This is fullscreenButton2's id, so that button enters picture-in-picture.
            2131296679 -> enterPictureInPicture()
            // This is pipButton's id. When the helper is not full screen, it requests landscape
            // and enters fullscreen. When it is full screen, isFullscreen turns false and
            // fullscreen is left. Without a helper, fullscreen is entered.
            2131296682 -> {
                isFullscreen = true
                if (playerHelper != null) {
                    if (!playerHelper!!.isFullScreen) {
                        // 0 requests landscape orientation
                        setScreenOrientation(0)
                    } else {
                        isFullscreen = false
                    }
                }
                updateFullScreenLayout()
            }
            // Likes only. A tap while offline or while a like request runs is ignored.
            2131296764 -> if (AppUtils.isNetworkAvailable(this) && !impressionActive) {
                impressionApiCall(true)
            }
            // The previous and next views of the player, wired in setupViews, move through the
            // season list; nothing happens at either end.
            2131296809 -> playPreviousEpisode()
            // Online only: opens the comment box with focus and a forced keyboard.
            2131296911 -> if (AppUtils.isNetworkAvailable(this)) {
                binding.commentLayout.visibility = View.VISIBLE
                binding.commentText.requestFocus()
                val manager = getSystemService("input_method") as InputMethodManager
                manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
                commentBoxVisible = true
            }
            // Toggles the description panel and its arrow, using isDownloading as the expanded
            // state.
            2131296912 -> {
                if (isDownloading) {
                    binding.descriptionToggle.setImageResource(2131231021)
                    binding.descriptionLayout.visibility = View.GONE
                    isDownloading = false
                } else {
                    binding.descriptionToggle.setImageResource(2131231022)
                    binding.descriptionLayout.visibility = View.VISIBLE
                    isDownloading = true
                }
            }
            2131296930 -> showSaveOptionsDialog()
            2131296956 -> if (playerHelper != null) {
                playerHelper!!.rewind()
            }
            2131296957 -> if (playerHelper != null) {
                playerHelper!!.fastForward()
            }
            // For a logged-out user, a login prompt whose yes button starts login with request
            // code 222, which onActivityResult handles. For a logged-in user, it sends 0 to
            // unsubscribe when subscribed and 1 otherwise.
            2131296959, 2131297073 -> if (App.instance.userDefault == null) {

                val dialogBuilder = AlertDialog.Builder(this)
                val inflater = LayoutInflater.from(this)
                val reportDialog = inflater.inflate(2131492976, null)
                val yesBtn = reportDialog.findViewById<View>(2131296779) as Button
                val noBtn = reportDialog.findViewById<View>(2131296446) as Button
                yesBtn.setOnClickListener {
                    startActivityForResult(Intent(this, LoginActivity::class.java), 222)
                    linkDialog!!.dismiss()
                }

                noBtn.setOnClickListener { linkDialog!!.dismiss() }

                dialogBuilder.setView(reportDialog)
                linkDialog = dialogBuilder.create()
                linkDialog?.show()
            } else if (isCommentsLoaded) {
                subscribeApiCall(0)
            } else {
                subscribeApiCall(1)
            }
            2131297024 -> playNextEpisode()
            else -> onPanelClick(v)
        }
    }

    /**
     * Pauses, grabs the frame from the TextureView surface and sizes the photo view to the screen
     * width, capped at 70% of screen height. A 1280×720 frame on a 1080-wide, 2000-high screen
     * gives 607.5, rounded to 608, which is under the 1400 cap. A recycled bitmap or a sizing
     * error stops it, and the surface must be a TextureView.
     */
    private fun captureScreenshot() {
        pausePlayback()
        val textureView = binding.player.videoSurfaceView as TextureView
        val bitmap: Bitmap = textureView.bitmap
        if (bitmap.isRecycled) return
        val fitSize = try {
            AppUtils.getFitSize(this, bitmap.width, bitmap.height)
        } catch (ex: Exception) {
            return
        }
        val maxHeight = resources.displayMetrics.heightPixels * 70 / 100
        var viewHeight = Math.round(fitSize.height)
        if (viewHeight > maxHeight) viewHeight = maxHeight
        val params = binding.dialogImage.layoutParams as LinearLayout.LayoutParams
        params.height = viewHeight
        binding.dialogImage.layoutParams = params

        // With the permission granted, the frame is shown in the photo panel to save or share.
        PermissionUtils.with(this).request("android.permission.WRITE_EXTERNAL_STORAGE")
            .listener(FrameCaptureCallback(this, bitmap))
    }

    /**
     * Plays or pauses according to the helper's active state; nothing happens without a player.
     */
    private fun togglePlayback() {
        if (playerHelper?.player != null) {
            if (playerHelper != null && playerHelper!!.isPlaying) {
                pausePlayback()
            } else {
                startPlayback()
            }
        }
    }

    /**
     * Resumes and switches both icons to pause; nothing happens without a player.
     */
    private fun startPlayback() {
        if (playerHelper?.player != null) {
            playerHelper?.play()
            playButton?.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_pause))
            fullscreenIcon?.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_pause))
        }
    }

    /**
     * The watch timer is stopped and saved even when there is no player to pause.
     */
    private fun pausePlayback() {
        updateWatchTimer(true)
        if (playerHelper?.player != null) {
            playerHelper?.pause()
            playButton?.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_play))
            fullscreenIcon?.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_play))
        }
    }

    private fun hideCommentBox() {
        val commentText = binding.commentText
        val manager = getSystemService("input_method") as InputMethodManager
        manager.hideSoftInputFromWindow(commentText.windowToken, 0)
        binding.commentLayout.visibility = View.GONE
        commentBoxVisible = false
    }

    /**
     * Dialog offering the store pages of the sharing app and of its installer. Cancelable true is
     * the sharing case: the installer button hides and the message explains sharing. With false,
     * dismissing the dialog finishes the activity.
     */
    private fun showInstallerDialog(cancelable: Boolean) {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        val updateDialog = inflater.inflate(2131493100, null)
        val goToStore = updateDialog.findViewById<Button>(2131297047)
        val installerAppButton = updateDialog.findViewById<Button>(2131296733)

        goToStore.setOnClickListener {
            launchPackage(
                "com.animefanz.app", false
            )
        }

        installerAppButton.setOnClickListener {
            launchPackage(
                "com.fleeksoftapps.animefanz.installer"
            )
        }

        dialogBuilder.setView(updateDialog)
        alertDialog = dialogBuilder.create()
        alertDialog?.show()
        alertDialog?.setOnDismissListener {
            if (!cancelable) {
                finish()
            }
        }
        if (cancelable) {
            installerAppButton.visibility = View.GONE
            updateDialog.findViewById<TextView>(R.id.message).text =
                "To Share content on wall you need to install AnimeFanz Social App"
        }
    }

    /**
     * Opens the store page and cancels the installer dialog, and by default finishes the activity;
     * the store button passes false so the activity stays.
     */
    private fun launchPackage(packageName: String, finish: Boolean = true) {
        AppUtils.openPlayStore(this, packageName)
        alertDialog?.cancel()
        if (finish) finish()
    }

    // Adjusts the shown like count to the impression change being sent
    private fun updateLikeCounter(likeClicked: Boolean) {
        // Impression 0 (none) plus a like adds 1, and 1 (liked) plus a dislike subtracts 1.
        // Impression 2 (disliked) plus a like adds 1. Other pairs, such as liking an already liked
        // episode, leave the text unchanged. For example, 10 likes and a first like show 11.
        val impression = episode!!.impression
        if (impression == 0) {
            if (likeClicked) {
                binding.likeCounter.text = (episode!!.likeCounter + 1).toString()
            }
        } else if (impression == 1 && !likeClicked) {
            binding.likeCounter.text = (episode!!.likeCounter - 1).toString()
        } else if (impression == 2 && likeClicked) {
            binding.likeCounter.text = (episode!!.likeCounter + 1).toString()
        }
    }

    /**
     * Sends a like (1) or a dislike (2) for the logged-in user. The tint and the counter change at
     * once. A network exception becomes a 503 model, so the same success check runs on it.
     * impressionActive blocks repeat taps until the request ends.
     */
    private fun impressionApiCall(like: Boolean) {
        currentUser = App.instance.userDefault
        if (currentUser == null) {
            return
        }
        impressionActive = true
        tintLikeButton(like)
        updateLikeCounter(like)
        val likeVal = if (like) 1 else 2
        lifecycleScope.launch {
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
            // isSuccess() holds and data is non-null.
            if (res.isSuccess() && res.data != null) {
                setCurrentEpisode(this@VideoPlayerActivity, res.data)
                lifecycleScope.launch(accessor.io) {
                    ImpressionCoroutine(res).run()
                }

                val data = res.data
                getBinding(this@VideoPlayerActivity).likeCounter.text = "${data?.likeCounter.toString()}"
            }
            impressionActive = false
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

    /**
     * Cancels dialogs, pending tasks, calls, jobs and timers, and saves the counted watch time,
     * all before super so that none of them outlive the screen.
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

    /**
     * Saves the frame's layout params, hides the system bars, makes the frame fill its parent and
     * sets landscape (0) or reverse landscape (1); any other value leaves the orientation as it
     * is. Locking the controls is what the fullscreen checks read. The title view shows the full
     * episode title.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private fun enterFullscreen(orientation: Int) {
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
        titleView?.text = episode!!.title
    }

    /**
     * Does nothing while isInitialized is set. Otherwise it sets portrait, brings the system bars
     * back, restores the frame's params and unlocks the controls, and updateTitle hides the title
     * again.
     */
    private fun exitFullscreen() {
        if (isInitialized) {
            return
        }
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }

        showSystemUi()
        if (originalLayoutParams != null) {
            binding.mainMediaFrame.layoutParams = originalLayoutParams
        }
        fullscreenButton2?.setImageResource(R.drawable.ic_fullscreen)
        playerHelper?.setControlsLocked(false)
        updateTitle()
    }

    /**
     * Titles longer than 35 characters keep the first 35 plus "...", so a 40-character title shows
     * 38. The title view hides, since fullscreen shows it, and the page scrolls to the top.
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
        binding.scrollView.fullScroll(View.FOCUS_UP)
        binding.scrollView.smoothScrollTo(0, 0)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        playerHelper?.saveState(outState)
    }

    /**
     * Pauses unless casting or, on API 24+, in picture-in-picture. The sensor listener stops.
     */
    override fun onPause() {
        if (playerHelper?.getPlayer() != null && !playerHelper!!.isCasting()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!isInPictureInPictureMode) {
                    pausePlayback()
                }
            } else {
                pausePlayback()
            }
        }

        sensorManager?.unregisterListener(this)
        ADHelper.onPause(this)
        super.onPause()
    }

    /**
     * Resumes playback on every resume (a no-op without a player). It listens to the accelerometer
     * at normal rate when onCreate obtained the sensor manager.
     */
    override fun onResume() {
        super.onResume()

        if (!isFinishing) {
            startPlayback()

            sensorManager?.registerListener(
                this,
                sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL
            )
        }
        ADHelper.onResume(this)
    }

    /**
     * Runs once per episode, and the view is reported asynchronously. If the player is past 3000
     * ms and the whole seconds differ from the episode's stored duration, those seconds go to the
     * server and to the stored episode in a global coroutine; for example, 95400 ms gives 95.
     */
    private fun updateViewers() {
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
                viewReported = true
            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                viewReported = false
            }
        })

        if (playerHelper?.getPlayer()?.currentPosition ?: 0L > 3000) {
            val seconds = (playerHelper?.getPlayer()?.currentPosition ?: 0L) / 1000
            if (episode == null || seconds.toInt() != episode?.duration) {
                val duration = seconds.toInt()
                GlobalScope.launch(accessor.io) {
                    val videoId = getCurrentEpisode(this@VideoPlayerActivity)?.videoId ?: 0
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
        // On the first start, a task is scheduled to hide the controller after 4000 ms, and playback
        // jumps to a saved position if one is set.
        if (!hasStartedPlay) {
            // Any earlier hide task is removed, so only one is pending.
            cancelControlsTask()
            hideControlsTask = Runnable {
                binding.player.hideController()
            }
            handler = Handler()
            handler!!.postDelayed(hideControlsTask!!, 4000L)
            if (resumePosition > 0) {
                playerHelper?.getPlayer()?.seekTo(resumePosition)
            }
        }

        // The first playing callback after playLink2 shows the play button. Which watch-timer call
        // runs depends on whether the player reports that it has ended.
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

    /**
     * Shows progress and stops the watch timer, saving any counted seconds.
     */
    private fun handleBuffering() {
        logDebug("progressDebug onPlayerMediaBuffering visible")
        binding.progress.visibility = View.VISIBLE
        updateWatchTimer(true);
    }

    /**
     * Stops the watch timer and deletes a failing local file (track type 2 with a non-http path).
     * buildDownloadedFilePath then finds nothing and the online path is used next time. Then it
     * tries the next link.
     */
    private fun handlePlayerMediaError() {
        updateWatchTimer(true)
        // Any failure while deleting is swallowed so that playNextLink always runs.
        try {
            playerHelper?.let {
                if (it.trackType == 2) {
                    val link = it.videoLink
                    if (link != null && !TextUtils.isEmpty(link) && !link.startsWith("http") && !link.startsWith("https")) {
                        File(link).delete()
                    }
                }
            }
        } catch (e: Exception) {}
        "onPlayerMediaError: ".debugLog()

        playNextLink()
    }

    /**
     * Saves watch time, resets the flags, leaves fullscreen, shows an interstitial after 1500 ms
     * and restarts the auto-close timer.
     */
    private fun onPlayerMediaEnded() {
        updateWatchTimer(true)

        isInitialized = false
        hasStartedPlay = false
        exitFullscreen()

        Handler().postDelayed({
            ADHelper.showInterstitial(this@VideoPlayerActivity)
        }, 1500)

        startAutoCloseTimer()

       // Auto-play goes on with the episode after this one in the season's list, when there is one.
       if (App.getApp().helper.isAutoPlayEnabled() && neighbourEpisode(1) != null) {
           episode = neighbourEpisode(1)
           cancelPlayJob()
           "startVideoPlayProcess#nextEpsodeOnPlayerMediaEnd".debugLog()
           startVideoPlayProcess()
       }
    }

    /**
     * Needs both the handler and the task. It removes the task and clears both, so the next
     * schedule starts clean.
     */
    private fun cancelControlsTask() {
        if (handler == null || hideControlsTask == null) return
        handler?.removeCallbacks(hideControlsTask ?: return)

        handler = null
        hideControlsTask = null
    }

    /**
     * Switches to a chosen episode. It resets view reporting, saves watch time for the old
     * episode, shows an interstitial if a link load is running, and restarts the auto-close timer
     * and the play process.
     */
    private fun onNextEpisodeClick(nextEpisode: EpisodeModel) {
        hasStartedPlay = false
        updateWatchTimer(true)
        this@VideoPlayerActivity.episode = nextEpisode
        if (isLinkLoading) ADHelper.showInterstitial(this)
        startAutoCloseTimer()
        cancelPlayJob()
        "startVideoPlayProcess#onNextEpisodeClik".debugLog()
        startVideoPlayProcess()
    }

    /**
     * Cancels the play job and clears isAutoRotate.
     */
    private fun cancelPlayJob() {
        playJob?.cancel()
        isAutoRotate = false
    }

    /**
     * A subscribedUserId above 0 means subscribed. The button text and colours follow, and
     * isCommentsLoaded records the state for the subscribe click. No anime counts as not
     * subscribed.
     */
    private fun updateSubscribeButton() {
        currentAnime?.let {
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

    /**
     * Acts only on a successful login (request 222). The anime is re-read on IO, the user is
     * reloaded, the subscribe button is refreshed and the details are reloaded so that they carry
     * the new user id.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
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

    /**
     * Subscribes (1) or unsubscribes (0) behind a cancelable progress dialog. Without a user or an
     * anime, it shows a message and stops. On a successful response with data, every stored
     * subscription is cleared and replaced by the server's list, and the anime is re-read for the
     * button. The dialog is dismissed after the request.
     */
    private fun subscribeApiCall(subscribeFlag: Int) {
        progressDialog = ProgressDialog.show(this, null, getString(2131821151), true, true)

        val currentUser = App.getApp().user
        val anime = currentAnime

        if(currentUser == null || anime == null) {
            progressDialog?.dismiss()
            AppUtils.showMessage(2131821127)
            return
        }

        GlobalScope.launch(coroutineExcep) {
            val apiResponse = safeApi {
                App.getApp().retrofitHelper.appApi.subscribeAnime(anime.animeId, subscribeFlag)
            }

            apiResponse.data?.let {
                if(apiResponse.isSuccess) {
                    AppDatabase.companion.instance.animeDao().clearSubscriptions()
                    AnimeRepository.updateAnimeSubscribesInDb(it)
                    currentAnime = App.getDatabase().animeDao().getAnime(anime.animeId)
                    launchStateSafeUI {
                        refreshAnimeUi()
                    }
                }
            }

            launchStateSafeUI {
                progressDialog?.let {
                    if(it.isShowing) progressDialog?.dismiss()
                }
            }
        }
    }

    /**
     * Back presses act in this order: close the comment box; leave fullscreen when the controls
     * are locked; otherwise save watch time and either open home and finish (for back_to_home
     * intents) or go back normally, with an interstitial if a link load was running. Every press
     * clears isInitialized first.
     */
    override fun onBackPressed() {
        if (isInitialized) {
            isInitialized = false
        }
        if (commentBoxVisible) {
            binding.commentLayout.visibility = View.GONE
            commentBoxVisible = false
        } else if (playerHelper?.isControlsLocked == true) {
            exitFullscreen()
        } else {
            if(isInitialized2) {

                updateWatchTimer(true , currentLanguage)

                startActivity(HomeActivity.createIntent(this))
                finish()
            } else {

                updateWatchTimer(true , currentLanguage)

                if (isLinkLoading) {
                    isLinkLoading = false
                    ADHelper.showInterstitial(this)
                }
                super.onBackPressed()
            }
        }
    }

    /**
     * Sets sticky immersive mode with hidden bars. The listener re-applies the flags whenever the
     * status bar comes back (FULLSCREEN bit cleared), which keeps the bars hidden in fullscreen.
     */
    private fun hideSystemUi() {
        binding.rootLayout?.fitsSystemWindows = false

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
            decorView.setOnSystemUiVisibilityChangeListener { visibility ->
                if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.systemUiVisibility = flags
                }
            }
        }
    }

    /**
     * Keeps only the sticky flag and replaces hideSystemUi's listener, so the bars stay visible
     * and are not hidden again.
     */
    private fun showSystemUi() {
        binding.rootLayout?.fitsSystemWindows = true
        if (Build.VERSION.SDK_INT >= 19) {
            val flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            window.decorView.systemUiVisibility = flags

            val decorView = window.decorView
            decorView.setOnSystemUiVisibilityChangeListener { visibility ->
                if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.systemUiVisibility = flags
                }
            }
        }
    }

    /**
     * Stores the last video id and position when playback has started. Because isBackgroundPlay
     * returns false, the next branch runs on every stop: it pauses, saves watch time and, while
     * isAutoCloseEnabled is false, uploads the watch history.
     */
    override fun onStop() {
        linksCall?.cancel()
        if (playerHelper?.hasStarted() == true) {
            App.getInstance().getPreferences().setLastVideoId(episode!!.videoId)
            App
                .getInstance()
                .getPreferences()
                .setLastPosition(playerHelper!!.getPlayer()!!.currentPosition)
        }
        progressDialog?.dismiss()
        if (playerHelper?.isBackgroundPlay() != true || playerHelper?.getPlayer() == null || playerHelper?.getPlayer()?.playWhenReady == true) {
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

    /**
     * Tilt-driven fullscreen on the accelerometer's x axis when system auto-rotate is on, with
     * hysteresis: x above 8 enters landscape and x below 4 leaves it; x below -8 enters reverse
     * landscape and x above -2 leaves it. The autoPlayEnabled and autoPlay latches make each
     * crossing act once, so readings of 9.5 then 9.7 enter only once, and a later 3.0 leaves.
     */
    fun handleSensorEvent(event: SensorEvent) {
        if (!isAutoRotateOn()) return
        val x = event.values[0]
        val y = event.values[1]
        val z = event.values[2]
        if (x > 8 && autoPlayEnabled) {
            Logger.trace("sensorEvent: one")
            if (playerHelper?.isFullscreen() == false) enterFullscreen(0)
            autoPlayEnabled = false
        } else if (x < 4 && !autoPlayEnabled) {
            Logger.trace("sensorEvent: two")
            if (playerHelper?.isFullscreen() == true) exitFullscreen()
            autoPlayEnabled = true
        } else if (x < -8 && autoPlay) {
            Logger.trace("sensorEvent: three")
            if (playerHelper?.isFullscreen() == false) enterFullscreen(1)
            autoPlay = false
        } else if (x > -2 && !autoPlay) {
            Logger.trace("sensorEvent: four")
            autoPlay = true
            if (playerHelper?.isFullscreen() == true) exitFullscreen()
        }
    }

    /**
     * Shares the cached link, or generates one, stores it and shares it from the callback.
     */
    private fun shareLink() {
        if (videoShareLink.isNullOrEmpty()) {
            lifecycleScope.launch {
                generateVideoShareLink({ linkUrl, event ->
                    setSubtitleUrl(linkUrl)
                    Utils.shareText(this@VideoPlayerActivity, videoShareLink!!)
                })
            }
        } else {
            Utils.shareText(this, videoShareLink!!)
        }
    }

    /**
     * Shows one tap target highlighting the quality button.
     */
    private fun showHint() {
        val builder = TapTargetSequence(this)
            .target(
                TapTarget.forView(
                    findViewById(R.id.btn_quality),
                    getString(R.string.tap_target_quality),
                    getString(R.string.tap_target_quality_desc),
                )
                    .outerCircleColor(R.color.colorPrimary)
                    .targetCircleColor(R.color.colorPrimaryDark)
                    .textColor(R.color.black)
                    .drawShadow(true)
                    .dimColor(R.color.delightful_dark),
            ).listener(NoOpTargetListener())
        builder.start()
    }

    /**
     * Deletes one of the user's comments. On success, the row at position goes, the counter hides
     * at zero or reads "N Comments", and a success toast shows; failures show a toast.
     * isDeletingComment is cleared after any response or failure.
     */
    private fun deleteOwnComment(
        commentId: Int,
        position: Int,
    ) {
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
                        val responseModel = response.body()
                        if (responseModel != null) {
                            if (responseModel.isSuccess()) {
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
                        isDeletingComment = false
                    }

                    override fun onFailure(
                        call: Call<StatusResponse>,
                        throwable: Throwable,
                    ) {
                        Utils.showToastRes(R.string.something_went_wrong)
                        isDeletingComment = false
                    }
                },
            )
    }

    /**
     * Dark mode recolours the root, texts and sections, while light mode only sets the white root.
     * On API 21+ the status bar colour follows.
     */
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
     * Keeps the new intent. With extras, the play job is cancelled and startVideoPlayProcess2
     * rebuilds links for the episode already in episode. Without extras, the screen goes back.
     */
    public override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Crashlytics.log("VideoPlayerActivity#onNewIntent")
        setIntent(intent)
        if (intent != null && intent.extras != null) {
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
     * Restarts the two-minute timer, cancelling the previous one, and clears isTimedOut.
     */
    private fun startAutoCloseTimer() {
        isTimedOut = false
        countDownTimer?.cancel()
        countDownTimer =
            object : CountDownTimer(120000, 1000) {
                override fun onTick(millisUntilFinished: Long) {}

                override fun onFinish() {
                    isTimedOut = true
                }
            }
        countDownTimer?.start()
    }

    /**
     * Starts linkHelper's extraction for the episode, language and quality; playNextLink later
     * reads its results. Needs episode and currentLanguage.
     */
    private fun startLinkExtraction() {
        Logger.log("nextLinkDebug startExtractLink() called")
        linkHelper?.extractLink(
            LinkHelper.LinkRequest(
                episode = episode!!,
                videoType = currentLanguage!!,
                quality = videoQuality,
            ),
        )
    }

    /**
     * Takes the aspect ratio from the player's size, e.g. 1080×608. A ratio the platform refuses,
     * or any other failure, shows a not-supported toast.
     */
    private fun enterPictureInPicture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val rational =
                Rational(
                    binding.player.width,
                    binding.player.height,
                )
            try {
                pipParamsBuilder = PictureInPictureParams.Builder()
                pipParamsBuilder!!
                    .setAspectRatio(rational)
                    .build()
                enterPictureInPictureMode(pipParamsBuilder!!.build())
            } catch (e: Exception) {
                Utils.showToast(getString(R.string.pip_not_supported))
            }
        }
    }

    /**
     * Controls hide in the small window and come back when the window returns to full size.
     */
    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration,
    ) {
        if (isInPictureInPictureMode) {
            binding.player.hideController()
        } else {
            binding.player.showController()
        }
    }

    /**
     * Sends a report without looking at the answer.
     */
    private fun reportVideo(reportText: String) {
        App
            .getInstance()
            .getApiClient()
            .getApiService()
            .sendVideoReport(episode!!.videoId, reportText)
            .enqueue(EmptyResponseCallback())
    }

    /**
     * Copies the frame onto a new bitmap, draws the app name in white 20 px text and saves the
     * result to the cache; when isShare is set, it also opens a share chooser. It returns the
     * cache uri. A recycled bitmap returns null, and a null bitmap or any error also ends in null.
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
            // The saved image's uri is returned whether or not the share chooser opened.
            return path
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Counts watched seconds for a logged-in user with an episode. When paused, the timer stops
     * and any counted seconds are saved. When playing, a new one-second timer starts if none runs
     * or nothing is counted yet, and any old timer is cancelled first, so only one runs.
     * videoTitle defaults to the language, which is stored with the time.
     */
    private fun updateWatchTimer(
        isPaused: Boolean,
        videoTitle: String? = currentLanguage,
    ) {
        if (App.getInstance().getCurrentUser() != null) {
            val videoId = episode?.videoId ?: return
            if (isPaused) {
                hideTimer?.cancel()
                hideTimer = null
                if (lastPosition > 0L) {
                    saveWatchedTime(videoId, videoTitle)
                }
            } else {
                if (lastPosition == 0L || hideTimer == null) {
                    hideTimer?.cancel()
                    val timerTask = PlaybackTimerTask()
                    hideTimer = Timer()
                    hideTimer?.scheduleAtFixedRate(timerTask, 0, 1000)
                }
            }
        }
    }

    /**
     * Encrypts the counted seconds with the config's key and IV. A missing config or an error
     * stores plain text instead, which sendUserHistory still uploads because it keeps values it
     * cannot decrypt. The counter resets to 0 before the global write, so the same seconds are not
     * saved twice.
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
        lastPosition = 0
        GlobalScope.launch(CoroutineBaseActivity.defaultContext()) { saveWatchTime(videoId, encryptedWatchTime, videoTitle) }
    }

    private fun sendUserHistory() {
        // This flag lives in the companion object, so it blocks a second upload from any instance
        // of this activity while one runs; it is cleared however the upload ends.
        if (sendingHistory) return
        logMessage("sendUserHistory")
        sendingHistory = true
        // Reads the user and the unsent timers. Each value is decrypted; rows that decrypt to null
        // are deleted, and the rest are collected. The JSON list goes out with the device id in
        // one blocking call. On success, the last collected id is passed to deleteTimersUpTo, so
        // ids 4, 5 and 9 pass 9. Errors are logged.
        GlobalScope.launch(CoroutineBaseActivity.backgroundContext()) {
            currentUser = App.build().getUser()
            val timers: List<TimerModel>? =
                App.getDatabase().timerDao().getUnsentTimers()
            if (currentUser == null) return@launch

            if (timers.isNullOrEmpty()) return@launch
            val models: MutableList<TimerModel> = ArrayList<TimerModel>()
            for (timerModel in timers) {
                var secs: String? = timerModel.secs
                try {
                    secs = CryptoUtils.decrypt(
                        App.getAppConfig()?.getDataEntpnky() ?: "",
                        timerModel.secs!!
                    )
                } catch (ignored: Exception) {
                }
                if (secs == null) {
                    App.getDatabase().timerDao().deleteTimerById(
                        timerModel.id
                    )
                    continue
                }
                timerModel.secs = secs
                models.add(timerModel)
            }
            logMessage("sendUserHistory: size: " + models.size)
            if (models.isEmpty()) return@launch
            val id = models[models.size - 1].id
            try {
                val httpCall =
                    App.build().retrofitHelper.apiService.addWatchHistory(
                        AppUtils.getAndroidId(this@VideoPlayerActivity),
                        Gson().toJson(models)
                    )
                val response = httpCall.execute()
                if (response.body() != null) {
                    if (response.body()?.isSuccess() == true) {
                        logMessage("Delete all less than $id")
                        App.getDatabase().timerDao().deleteTimersUpTo(
                            id
                        )
                    }
                }
            } catch (e: Exception) {
                logMessage("sendUserHistory: Error: " + e.message)
                Crashlytics.logException(e)
            }
            sendingHistory = false
        }.invokeOnCompletion { sendingHistory = false }
    }

    /**
     * The auto-play switch stores its key, and the quality boxes map to 480, 720 and 1080.
     */
    private fun onPanelCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        when (compoundButton.id) {
            ViewIds.Ids.swt_autoplay -> {
                App.build(this).setBoolean("KEY_AUTO_PLAY", isChecked)
            }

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

    /**
     * A new quality is stored; for sub playback with an episode, the player is released and
     * startPlayback is called. The same quality closes the quality panel and the more menu, and
     * for dub or an unset language it shows the language panel.
     */
    private fun handleQualityChange(selectedQuality: Int) {
        if (videoQuality != selectedQuality) {
            videoQuality = selectedQuality
            App.build(this)
                .setInt(
                    Constants.Defaults.KEY_QUALITY,
                    selectedQuality
                )

            if (currentLanguage != null && currentLanguage != "dub") {
                if (episode != null) {
                    releasePlayer()
                    startPlayback()
                }
            }
        } else {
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
        // The player is created in onStart; there is none when the update screen took over in onCreate.
        playerHelper?.initializePlayer()
    }

    /**
     * Handles the more-menu panel. Without the episode layout, nothing happens. Without the more
     * menu, only back_50 acts. If any other panel layout is absent, it stops. The quality panel
     * lists sub links, or dub links when the language is dub or unset.
     */
    private fun onPanelClick(view: View) {
        val id = view.id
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

    /**
     * Releases the player. With cast enabled and the player still present, the player's position
     * in ms goes into lastPosition.
     */
    private fun releasePlayer() {
        playerHelper!!.releasePlayer()
        if (App.build(this@VideoPlayerActivity).isCastEnabled && playerHelper!!.player != null) {
            lastPosition = playerHelper!!.player!!.currentPosition
        }
    }

    /**
     * Maps a slug containing "jobanni" to a fixed title and stores the title. It shows the
     * config's disclaimer when one exists, is visible and the user has not chosen to hide it.
     * Links in the message work because the movement method is set after show, once the message
     * view exists.
     */
    private fun checkJobanniDisclaimer() {
        if (episode == null) return
        var name = episode!!.slugTitle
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

    /**
     * Vertical drags on the overlay change the volume by 0.1 per step, with each move event
     * stepping at most once. With the anchor at 500, moving to 525 (more than 20 down) lowers 0.5
     * to 0.4 and moves the anchor to 525; 540 then does nothing. Dragging up raises the volume,
     * and at or below 0 the muted icon shows. Lifting fades the layout after 400 ms, and returning
     * false lets touches through.
     */
    private fun setupVolumeTouch() {
        val displayMetrics = DisplayMetrics()
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels

        val xHalf = width * 50 / 100
        val yHalf = height * 80 / 100


        binding.gestureOverlay.setOnTouchListener { view1, motionEvent ->
            val action: Int = motionEvent.getAction()
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    playbackSpeed = motionEvent.getY()
                }

                MotionEvent.ACTION_UP -> {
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
            false
        }
    }

    private fun showVolumeLayout() {
        binding!!.volumeLayout.alpha = 1f
        binding!!.volumeLayout.visibility = View.VISIBLE
    }

    /**
     * Builds candidate links in this order: the valid HLS crunch link, the fun url, then the
     * anime9 link for the current quality (1080 full HD, 720 HD, 360 low, anything else such as
     * 480 SD). The anime9 link is taken when it is valid or when the config allows expired links.
     * Dub at 720 with all three gives [crunch, fun, HD]. It also sets currentLanguage, and no
     * episode gives an empty list.
     */
    private fun getVideoUrls(language: String?): ArrayList<String> {
        val flacs = ArrayList<String>()
        currentLanguage = language
        val episodeModel = this.episode
        if (episodeModel == null) {
            return flacs
        }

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

            if (linkModel != null && (useExpiredLink || linkModel.isValidLink)) {
                flacs.add(linkModel.link!!)
            }
        }

        return flacs
    }

    /**
     * The helper's volume-key handling sees each key first and consumes it when it returns true.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (playerHelper != null && playerHelper!!.dispatchCastKeyEvent(event)) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Shows non-cancelable progress while asking for an update. A successful body opens the update
     * screen and finishes; a failure finishes as well. The dialog closes only while the activity
     * is alive.
     */
    private fun checkForAppUpdate() {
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
                    finish()
                }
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
                finish()
            }
        })
    }

    /**
     * Starts the download through the top-level launchDownload; a null model or folder skips it.
     */
    private fun launchDownload(link: DownloaderModel?, name: String?) {
        lifecycleScope.launch {
            StartDownloadCoroutine(this@VideoPlayerActivity, link, name)
        }
    }

    /**
     * Shows the volume indicator and hides it after 1000 ms if the activity is still alive.
     */
    private fun showVolumeView(volumePercentage: Int) {
        binding.volumeIndicatorLayout.setVisibility(View.VISIBLE)
        binding.volumeIndicatorProgress.setProgress(volumePercentage)
        Handler(Looper.getMainLooper()).postDelayed({
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (isDestroyed() || isFinishing()) return@postDelayed
            } else {
                if (isFinishing()) return@postDelayed
            }
            binding.volumeIndicatorLayout.setVisibility(View.GONE)
        }, 1000)
    }

    /**
     * Loads two banners, 50 and 90 high, with ids from the config or fixed fallback ids, each into
     * its own container.
     */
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

    /**
     * The quality list shows the fixed 360 to 1080 entries for stream type 3 or fewer than two
     * variants. Otherwise it shows the reported qualities sorted ascending, so {1080, 360, 720}
     * gives 360p, 720p and 1080p. Picking a standard value stores it as preferred, and every pick
     * goes to changeVideoQuality.
     */
    private fun showQualityDialog3() {
        binding2?.cancel()
        val builder =
            if (App.helper.preferences.isDarkTheme) ItemDialog.Builder(
                this@VideoPlayerActivity,
                R.style.Theme_Material3_Dark_Dialog
            ) else ItemDialog.Builder(
                this@VideoPlayerActivity
            )

        // Fixed quality list for stream type 3 or when fewer than two variants are known
        if (playerHelper?.streamType == 3 || qualityMap.size < 2) {
            builder.addItem(360, getString(R.string.s360P))
            builder.addItemRes(480, R.string.s480P)
            builder.addItemRes(720, R.string.s720P)
            builder.addItemRes(1080, R.string.s1080P)
        } else if (qualityMap.isNotEmpty()) {
            for ((quality) in qualityMap.toSortedMap()) {
                builder.addItem(quality, "${quality}p")
            }
        } else {
            builder.setContentRes(R.layout.empty)
        }

        binding2 = builder.setOnItemClickListener(AdapterView.OnItemClickListener { _, _, _, id ->
            when (id.toInt()) {
                360 -> {
                    App.helper.preferences.setPreferredQuality(360)
                }

                480 -> {
                    App.helper.preferences.setPreferredQuality(480)
                }

                720 -> {
                    App.helper.preferences.setPreferredQuality(720)
                }

                1080 -> {
                    App.helper.preferences.setPreferredQuality(1080)
                }
            }
            invokeSetQuality(this, id.toInt())
        }).build()
        binding2?.show()
    }

    /**
     * The same quality does nothing. With several reported variants and a stream type other than
     * 3, the matching variant is selected in place, and a value with no match only changes
     * videoQuality. Otherwise the position is stored when playing, and the play process restarts
     * at the new quality.
     */
    private fun changeVideoQuality(quality: Int) {
        if (quality == videoQuality) return
        videoQuality = quality
        // Switch to a known variant in place; otherwise restart playback with the new quality
        if ((playerHelper?.streamType != 3) && (qualityMap.size > 1)) for (entry in qualityMap) {
            if (entry.key == quality) {
                playerHelper?.selectQuality(entry)
                break
            }
        }
        else {
            playJob?.cancel()
            if (playerHelper?.isPlaybackActive == true) with(App.helper.preferences) {
                lastVideoId = episode!!.videoId
                lastPosition = playerHelper!!.player!!.currentPosition
            }
            logMessage("startVideoPlayProcess#onVideoQualityChanged")
            startVideoPlayProcess()
        }
    }

    /**
     * Explains the refresh-link button; the settings variant also mentions its delay. The button
     * only dismisses the dialog.
     */
    private fun showNewLinkDialog(fromSettingPref: Boolean = false) {
        if (alertDialog2?.isShowing == true) alertDialog2?.cancel()

        val builder = AlertDialog.Builder(this)
        val inflater = LayoutInflater.from(this)

        val customLayout: View = inflater.inflate(R.layout.dialog_link_refresh, null)
        val textView: TextView = customLayout.findViewById<TextView>(R.id.text)
        val message: TextView = customLayout.findViewById<TextView>(R.id.message)

        textView.text = if (!fromSettingPref) "New Link Generate" else "New Feature Manual Link Generate"
        message.text =
            if (!fromSettingPref) "We choose best server link for you. But if its slow then please use this button to generate new link." else "We choose best server link for you. But if its slow then please use Refresh Link button to generate new link. That button will visible after 5 secs on left of volume button in player"

        customLayout.findViewById<Button>(R.id.refreshLink).setOnClickListener {
            // alertDialog2 must hold a dialog here, or the non-null assertion throws.
            alertDialog2!!.dismiss()
        }

        builder.setView(customLayout)
        alertDialog2 = builder.create()
        alertDialog2!!.show()
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
    }

    /**
     * Runs on the Timer's own thread once a second.
     */
    inner class PlaybackTimerTask : TimerTask() {
        override fun run() {
            // Each run adds one to the stored resume counter. Once it passes 4, so from the fifth
            // run on, saveWatchedTime runs on every run, with video id 0 when there is no
            // current episode.
            setResumePosition(this@VideoPlayerActivity, getResumePosition(this@VideoPlayerActivity) + 1L)
            logMessage("UpdateBallTask: videoId: ${getCurrentEpisode(this@VideoPlayerActivity)?.videoId} time: ${getResumePosition(this@VideoPlayerActivity)}")
            // saveWatchedTime resets the counter to 0, so the counter climbs from 1 to 5 and every
            // fifth run saves 5 seconds.
            if (getResumePosition(this@VideoPlayerActivity) > 4) saveWatchedTime(getCurrentEpisode(this@VideoPlayerActivity)?.videoId?:0, currentLanguage)
        }
    }
    /* ----------------------------
       The names the screen's pieces call its members by
       ---------------------------- */
    // The path of the downloaded file of the current episode, when there is one (prepareDownload).
    private var downloadPath: String? = null

    // Whether the view of this episode was reported to the server.
    private var viewReported = false

    // The dispatcher of the database reads started from the main thread.
    private val coroutineExcep
        get() = Dispatchers.IO

    // The quality list dialog while it is shown.
    private val qualityDialog: ItemDialog?
        get() = binding2

    private fun toSafeFileName(fileName: String) = sanitizeFileName(fileName)

    // Lists the season's episodes.
    private fun setupEpisodes() {
        episodeAdapter?.setItems(currentSeason.episodes)
    }

    /**
     * Runs before the download button decides between deleting and downloading.
     */
    private fun prepareDownload() {
        downloadPath = buildDownloadedFilePath()
    }

    /**
     * The button shows the downloaded state whenever a file path is known.
     */
    private fun refreshDownloadState() = updateDownloadButton(downloadPath != null)

    private fun startDownload() = generateDownloadLink()

    /**
     * Locked controls mean fullscreen, so this leaves fullscreen or enters it.
     */
    private fun toggleFullscreen() {
        if (playerHelper?.controlsLocked == true) exitFullscreen() else enterFullscreen(0)
    }

    private fun download(link: String?, caption: String, path: String) {
        startDownload(link ?: return, caption, path)
    }

    // Loads the episode's details (LoadFromDbCoroutine).
    internal fun setFlag(videoId: Int, isNext: Boolean) = loadEpisode(videoId, isNext)

    // Shows or hides the player's loading indicator.
    private fun updateLoadingState(loading: Boolean) {
        binding.progress.visibility = if (loading) View.VISIBLE else View.GONE
    }

    private fun setupCast() {
        playerHelper?.setupCastPlayer(this)
    }

    private fun showQualitySelectionDialog() = showQualityDialog3()

    private fun showPlaybackSettingsDialog() = showQualityDialog2()

    private fun saveCurrentFrame() = captureScreenshot()

    // Shares the frame on screen as an image.
    private fun shareCurrentFrame() {
        pausePlayback()
        // A surface that is not a TextureView returns quietly here, unlike in captureScreenshot.
        val textureView = binding.player.videoSurfaceView as? TextureView ?: return
        createShareImage(textureView.bitmap, true)
    }

    private fun postLinkOnWall() = shareToAppPost()

    /**
     * A null path plays nothing.
     */
    private fun playLink(path: String?) {
        requestStoragePermissionAndPlay(path ?: return)
    }

    private fun loadLinks() = startVideoPlayProcess2()

    internal fun retry() = startVideoPlayProcess()

    // Sets up the screen for the episode the intent names, then plays it (OnCreateCoroutine).
    internal fun invokeLoadLinks() = setupViews()

    internal fun invokeRetry() = startVideoPlayProcess()

    // Reads the episode the intent names (see loadFromDB).
    internal suspend fun generateVideoShareLink(intent: Intent): Boolean = loadFromDB(intent)

    private fun setQualityMap(qualities: MutableMap<Int, Pair<Int, Int>>?) {
        qualityMap = qualities ?: HashMap()
    }

    // Applies the language chosen in the language dialog (2 sub, 1 dub, 3 auto: dub where the
    // episode has it) and restarts playback.
    private fun updateProgress() {
        val preferences = App.helper.getPlaybackPreferences()
        when (intentFlags) {
            2 -> preferences.setDubbed(false)
            1, 3 -> preferences.setDubbed(true)
            else -> return
        }
        // The old play job is cancelled before the restart.
        playJob?.cancel()
        startVideoPlayProcess()
    }

    private suspend fun VideoDetailLoader(activity: VideoPlayerActivity, videoId: Int, userId: Int, isNext: Boolean) =
        activity.loadVideoDetail(videoId, userId, isNext)

    private suspend fun VideoDetailLoader(response: ResponseModel) = saveEpisode(response)

    /**
     * 1 selects reverse landscape; any other value, 0 included, selects landscape.
     */
    private fun setScreenOrientation(orientation: Int) {
        requestedOrientation = if (orientation == 1) ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    private fun updateFullScreenLayout() {
        if (isFullscreen) enterFullscreen(0) else exitFullscreen()
    }

    // The episode before or after the current one in the season's list.
    private fun neighbourEpisode(step: Int): EpisodeModel? {
        // With ids [10, 11, 12] and 11 current, step 1 gives 12 and step -1 gives 10. From 12,
        // step 1 gives null. An episode not in the list gives null.
        val episodes = currentSeason.episodes
        val index = episodes.indexOfFirst { it.videoId == episode?.videoId }
        if (index < 0) return null
        return episodes.getOrNull(index + step)
    }

    private fun playPreviousEpisode() {
        neighbourEpisode(-1)?.let { onNextEpisodeClick(it) }
    }

    private fun playNextEpisode() {
        neighbourEpisode(1)?.let { onNextEpisodeClick(it) }
    }

    // Shows the frame (share = false) or shares it (share = true).
    internal fun saveBitmap(bitmap: Bitmap, share: Boolean) = createShareImage(bitmap, share)

    private fun getCurrentEpisode(activity: VideoPlayerActivity) = activity.episode

    internal fun getCurrentEpisode() = episode

    private fun setCurrentEpisode(activity: VideoPlayerActivity, value: EpisodeModel?) {
        activity.episode = value
    }

    private fun getBinding(activity: VideoPlayerActivity) = activity.binding

    private fun refreshAnimeUi() = updateSubscribeButton()

    private fun pauseSomething() = pausePlayback()

    private fun invokeOnPause() = showVolumeLayout()

    private fun invokeOnResume() = showPauseIcon()

    private fun invokeReleasePlayer() = updatePlayPauseIcon()

    // Seconds counted since the last save of the watch time.
    private fun getResumePosition(activity: VideoPlayerActivity) = activity.lastPosition

    private fun setResumePosition(activity: VideoPlayerActivity, value: Long) {
        activity.lastPosition = value
    }

    private fun invokeSetQuality(activity: VideoPlayerActivity, quality: Int) = activity.changeVideoQuality(quality)

    private suspend fun StartDownloadCoroutine(activity: VideoPlayerActivity, model: DownloaderModel?, directory: String?) {
        activity.startEpisodeDownload(model ?: return, directory ?: return)
    }

    // The share link of the episode, once made (VideoDetailCallback).
    internal fun setSubtitleUrl(url: String?) {
        videoShareLink = url
    }

    /**
     * Only logs the link.
     */
    internal fun openUrl(language: String) {
        logDebug("share link ($language): $videoShareLink")
    }

    // VideoDetailLoader: the season, its list, the detail response and the waiting play attempt.
    internal fun getSeason() = currentSeason

    internal fun getEpisodeList() = episodeAdapter

    internal fun handleLinks(response: ResponseModel) = handleVideoDetailResponse(response)

    // On the first launch the quality hint is shown.
    internal fun onBuffer() = showHint()

    internal fun isBufferingState() = isAutoRotate

    internal fun setIsBuffering(value: Boolean) {
        isAutoRotate = value
    }
}

enum class VideoFormat {
    MP4, HLS, UNKNOWN
}

// A comment row's holder.
private typealias Holder = BindingAdapter<CommentModel>.BindingHolder

// The listener of the quality hint.

/* ----------------------------
   The app, its preferences and services under the names the screen uses
   ---------------------------- */
private class PlayerAppAccess(val app: App) {
    /**
     * user and getUser both return the app's default user.
     */
    val user: UserModel?
        get() = app.userDefault

    @JvmName("userOf")
    fun getUser(): UserModel? = app.userDefault

    /**
     * preferences, helper and getPlaybackPreferences all return the same PlaybackPreferences.
     */
    val preferences: PlaybackPreferences
        get() = app.helper

    val helper: PlaybackPreferences
        get() = app.helper

    fun getPlaybackPreferences(): PlaybackPreferences = app.helper

    fun getFetch(): Fetch = app.fetch

    val retrofitHelper: RetrofitHelper
        get() = app.retrofitHelper
}

/**
 * Each access builds a new wrapper. The wrapper holds only the app, so the instances are
 * interchangeable.
 */
private val App.Companion.helper: PlayerAppAccess
    get() = PlayerAppAccess(app)

private fun App.Companion.getApp() = PlayerAppAccess(app)

private fun App.Companion.build() = PlayerAppAccess(app)

/**
 * The context is ignored; this returns the same preferences as helper.
 */
private fun App.Companion.build(context: Context): PlaybackPreferences = app.helper

private fun App.Companion.getSettings(): AppConfigModel = getConfigOrDefault()

/**
 * Ad-free means isPaired.
 */
private fun App.Companion.isAdFree(): Boolean = isPaired

private val App.Companion.appDatabase: AppDatabase
    get() = getDatabase()

private val App.Companion.database: AppDatabase
    get() = getDatabase()

private val App.appPref: PlaybackPreferences
    get() = helper

private val App.preferences: PlaybackPreferences
    get() = helper

private val App.apiClient: RetrofitHelper
    get() = retrofitHelper

@JvmName("apiClientOf")
private fun App.getApiClient(): RetrofitHelper = retrofitHelper

private fun App.getCurrentUser(): UserModel? = userDefault

private val RetrofitHelper.updateService: AppApi
    get() = appApi

private fun AppApi.getAppUpdate() = checkAppUpdate()

private fun AppApi.addComment(userId: Int, authToken: String, videoId: Int, comment: String) =
    addVideoComment(userId, authToken, videoId, comment)

private fun AppApi.deleteComment(userId: Int, authToken: String, videoId: Int, commentId: Int) =
    deleteVideoComment(userId, authToken, videoId, commentId)

// A written report goes to the video-error report (the reason is not sent).
private fun AppApi.sendVideoReport(videoId: Int, @Suppress("UNUSED_PARAMETER") text: String) = reportVideoError(videoId, 0)

private fun PlaybackPreferences.getAppConfig(): AppConfigModel = App.getConfigOrDefault()

// The config's disclaimer for an anime; the config carries none.
private class Disclaimer(private val titleText: String?, private val messageText: String?, val isVisible: Boolean) {
    fun isAnimeExists() = true

    fun getTitle() = titleText

    fun getMessage() = messageText
}

private fun AppConfigModel.getDisclaimer(@Suppress("UNUSED_PARAMETER") name: String): Disclaimer? = null

/**
 * A null config falls back to the default one; the three getters below work the same way.
 */
private fun AppConfigModel?.getUpdateVersion(): Int = (this ?: App.getConfigOrDefault()).updateVersion

private fun AppConfigModel?.getUseExpiredLink(): Boolean = (this ?: App.getConfigOrDefault()).useExpiredLink

private fun AppConfigModel?.getBannerAdId(): String? = (this ?: App.getConfigOrDefault()).bannerAdId

private fun AppConfigModel?.getLargeBannerAdId(): String? = (this ?: App.getConfigOrDefault()).largeBannerAdId

private fun AppContentProvider.Companion.initDatabase() {
    AppDatabase.companion.instance
}

private fun AppDatabase.episodeDao(): EpisodeDao = getEpisodeDao()

private val AppDatabase.episodeDao: EpisodeDao
    get() = getEpisodeDao()

private fun AppDatabase.animeDao(): AnimeDao = getAnimeDao()

private fun AppDatabase.timerDao(): TimerDao = getTimerDao()

/**
 * Both this name and getEpisodeById look episodes up by video id.
 */
private suspend fun EpisodeDao.getEpisode(videoId: Int): EpisodeModel? = getEpisodeByVideoId(videoId)

private suspend fun EpisodeDao.getEpisodeById(videoId: Int): EpisodeModel? = getEpisodeByVideoId(videoId)

/**
 * Returns a mutable copy so it can be assigned to the season's episodes.
 */
private suspend fun EpisodeDao.getEpisodesBySeason(seasonId: Int): MutableList<EpisodeModel> = getEpisodesBySeasonId(seasonId).toMutableList()

private suspend fun EpisodeDao.updateEpisodeProgress(videoId: Int, duration: Int) = updateDuration(videoId, duration)

private val BaseResponse.isSuccess: Boolean
    get() = isSuccess()

private fun AppUtils.showResponseError(response: BaseResponse?) = response.showResponseError()

/**
 * Ready means logged in.
 */
private fun AppUtils.isReady(): Boolean = App.isLoggedIn()

/**
 * Cast counts as available when the cast preference is on.
 */
private fun AppUtils.isCastAvailable(): Boolean = App.app.helper.isCastEnabled

private fun AppUtils.loadImage(imageView: ImageView, url: String?, listener: com.bumptech.glide.request.RequestListener<Drawable>?) =
    loadImage(imageView, url, listener?.let { GlideListenerAdapter(it) })

// Hands Glide's callbacks for nullable resources on to a listener of non-null ones.
private class GlideListenerAdapter(private val listener: com.bumptech.glide.request.RequestListener<Drawable>) :
    com.bumptech.glide.request.RequestListener<Drawable?> {
    // A null resource returns false without calling the wrapped listener. The casts only drop
    // nullability from the type argument.
    @Suppress("UNCHECKED_CAST")
    override fun onLoadFailed(e: GlideException?, model: Any?, target: com.bumptech.glide.request.target.Target<Drawable?>?, isFirstResource: Boolean) =
        listener.onLoadFailed(e, model, target as com.bumptech.glide.request.target.Target<Drawable>?, isFirstResource)

    @Suppress("UNCHECKED_CAST")
    override fun onResourceReady(resource: Drawable?, model: Any?, target: com.bumptech.glide.request.target.Target<Drawable?>?, dataSource: DataSource?, isFirstResource: Boolean) =
        resource != null && listener.onResourceReady(resource, model, target as com.bumptech.glide.request.target.Target<Drawable>?, dataSource, isFirstResource)
}

// A share link of the video, from the app's deep link.
private fun AppUtils.generateShareLink(context: Context, videoId: Int, title: String, description: String?, image: String, callback: UrlResolver.ResultCallback) =
    ShareLinkGenerator.generate(App.getConfigOrDefault().watchAnimeAppDeepLink, videoId, title, description, image, callback)

// The size a frame of width x height takes when fitted to the screen's width.
private class FitSize(val width: Float, val height: Float)

/**
 * The width is the screen's, and the height keeps the frame's aspect, so 1280×720 on a 1080-wide
 * screen gives 607.5. A zero width gives Infinity rather than an exception, and
 * captureScreenshot's 70% cap then applies.
 */
private fun AppUtils.getFitSize(context: Context, width: Int, height: Int): FitSize {
    val screenWidth = context.resources.displayMetrics.widthPixels.toFloat()
    return FitSize(screenWidth, height * screenWidth / width)
}

/* ----------------------------
   The link helper and the player helper under the names the screen uses
   ---------------------------- */
private val LinkHelper.Companion.companion: LinkHelper.Companion
    get() = this

/**
 * request and extractLink both start extraction and return the helper; callback asks it for the
 * next link.
 */
private fun LinkHelper.request(request: LinkHelper.LinkRequest): LinkHelper = startLinkExtract(request)

private fun LinkHelper.callback(callback: LinkHelper.LinkResultCallback) = getNextLink(callback)

private fun LinkHelper.cancel() = reset()

private fun LinkHelper.release() = destroy()

private fun LinkHelper.extractLink(request: LinkHelper.LinkRequest): LinkHelper = startLinkExtract(request)

private fun LinkHelper.LinkInfoModel.getLinkRequest() = linkRequest

private fun LinkHelper.LinkInfoModel.getResultParsedLink() = resultParsedLink

private fun LinkHelper.LinkRequest.getVideoId() = videoId

private fun LinkHelper.LinkRequest.getVideoType() = videoType

private fun VideoPlayerHelper.getPlayer() = player

private fun VideoPlayerHelper.isPlaybackActive() = isPlaybackActive

private fun VideoPlayerHelper.isCasting() = isCasting

private fun VideoPlayerHelper.isPlayerEnded() = isPlayerEnded

private fun VideoPlayerHelper.setTrackType(type: Int) {
    trackType = type
}

private fun VideoPlayerHelper.setControlsLocked(locked: Boolean) {
    controlsLocked = locked
}

/**
 * isControlsLocked, isFullScreen and isFullscreen all read controlsLocked, which enterFullscreen
 * sets and exitFullscreen clears.
 */
private val VideoPlayerHelper.isControlsLocked: Boolean
    get() = controlsLocked

// Full screen locks the controls (enterFullscreen / exitFullscreen).
private val VideoPlayerHelper.isFullScreen: Boolean
    get() = controlsLocked

private fun VideoPlayerHelper.isFullscreen() = controlsLocked

/**
 * Muted means a volume at or below 0.
 */
private val VideoPlayerHelper.isMuted: Boolean
    get() = volume <= 0f

private val VideoPlayerHelper.isPlaying: Boolean
    get() = isPlaybackActive

private fun VideoPlayerHelper.rewind() = seekBackward()

private fun VideoPlayerHelper.fastForward() = seekForward()

private fun VideoPlayerHelper.hasStarted() = playbackStarted

// Playing on with the screen off is not offered.
private fun VideoPlayerHelper.isBackgroundPlay() = false

// The player is built when a link is played (initPlayer); nothing to do before.
private fun VideoPlayerHelper.initializePlayer() {
}

private fun VideoPlayerHelper.releasePlayer() = release()

private fun VideoPlayerHelper.dispatchCastKeyEvent(event: KeyEvent) = onDispatchVolumeKeyEvent(event)

/**
 * Widens the Int resume position to Long for the helper.
 */
private fun VideoPlayerHelper.initPlayer(
    model: VideoPlayerHelper.VideoModel,
    videoPath: String?,
    quality: Int,
    resumePosition: Int,
    visibilityListener: PlayerControlView.VisibilityListener,
    callback: VideoPlayerHelper.PlayerListener,
) = initPlayer(model, videoPath, quality, resumePosition.toLong(), visibilityListener, callback)

/* ----------------------------
   The episode's links
   ---------------------------- */
private fun parseLinks(json: String?): LinksModel? =
    if (json.isNullOrBlank()) null else try {
        Gson().fromJson(json, LinksModel::class.java)
    } catch (e: Exception) {
        null
    }

/**
 * parseLinks turns blank or malformed JSON into null. Each read of subLinks or dubLinks parses
 * again, so every caller gets fresh objects.
 */
private val EpisodeModel.subLinks: LinksModel?
    get() = parseLinks(subLinksJson)

private val EpisodeModel.dubLinks: LinksModel?
    get() = parseLinks(dubLinksJson)

// A download's link.
private val DownloaderModel.link: String?
    get() = url

/**
 * Inserts the item and notifies only that insertion.
 */
private fun <T> BindingAdapter<T>.addItem(index: Int, item: T) {
    items.add(index, item)
    notifyItemInserted(index)
}

private fun BindingAdapter<*>.getCount(): Int = items.size

// The episode carries no ready download link; downloads go through generateDownloadLink.
private val EpisodeModel.downloadLink: DownloaderModel?
    get() = null

// The "fun" url of the language, when it is a web link.
private fun EpisodeModel.getFunUrlWithValidation(language: String, @Suppress("UNUSED_PARAMETER") quality: Int): String? {
    // Dub uses fDubUrl, and everything else uses fSubUrl. The url is kept only when it starts with
    // "http", which also covers https; a value starting with ftp gives null.
    val url = if ("dub" == language) fDubUrl else fSubUrl
    return url?.takeIf { it.startsWith("http") }
}
