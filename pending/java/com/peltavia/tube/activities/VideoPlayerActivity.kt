package com.peltavia.tube.activities

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.PictureInPictureParams
import android.app.ProgressDialog
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.peltavia.tube.App
import com.peltavia.tube.R
import com.peltavia.tube.helper.ADHelper
import com.peltavia.tube.helper.LinkHelper
import com.peltavia.tube.helper.VideoPlayerHelper
import com.peltavia.tube.model.AnimeModel
import com.peltavia.tube.model.CommentModel
import com.peltavia.tube.model.EpisodeModel
import com.peltavia.tube.model.LinksWrapperModel
import com.peltavia.tube.model.SeasonModel
import com.peltavia.tube.model.UserModel
import com.peltavia.tube.provider.AppContentProvider
import com.peltavia.tube.response.ApiResponse
import com.peltavia.tube.response.BaseResponse
import com.peltavia.tube.response.ResponseModel

import java.io.File
import java.util.Timer

import kotlinx.coroutines.bt
import kotlinx.coroutines.launch

import unnamed.BindingAdapter
import unnamed.ActivityVideoPlayerBinding
import unnamed.PlayerComponent

class VideoPlayerActivity : CoroutineBaseActivity(), SensorEventListener,
    View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private val tag = javaClass.simpleName
    private var binding2: PlayerComponent? = null
    private lateinit var binding: ActivityVideoPlayerBinding
    private var preferences: MutableMap<Int, Pair<Int, Int>> = HashMap()
    private var availableSubtitles: MutableList<String> = ArrayList()

    private var hideTimer: Timer? = null
    private var hideControlsTask: Runnable? = null
    private var handler: Handler? = null

    private var episodeAdapter: BindingAdapter<EpisodeModel>? = null
    private var commentCache: BindingAdapter<CommentModel>? = null

    private var currentAnime: AnimeModel? = null
    private var episode: EpisodeModel? = null
    private var currentSeason = SeasonModel()
    private var currentLanguage: String? = null
    private var currentUrl: String? = null
    private var playerHelper: VideoPlayerHelper? = null

    private var originalLayoutParams: ViewGroup.LayoutParams? = null

    private var countDownTimer: CountDownTimer? = null

    private var linkHelper: LinkHelper? = null
    private var currentUser: UserModel? = null

    private var dialog: Dialog? = null
    private var alertDialog: AlertDialog? = null

    private var progressDialog: ProgressDialog? = null
    private var downloadDialog: ProgressDialog? = null
    private var loadingDialog: ProgressDialog? = null

    private var intentFlags = 0

    private var decorView: View? = null

    private var areControlsVisible = true
    private var autoPlay = true
    private var isFirstLoad = true
    private var isAutoRotate = false
    private var isDownloading = false
    private var isLinkLoading = false
    private var isCommentsLoaded = false
    private var isInitialized = false

    private var videoQuality = 480

    private var sensorManager: SensorManager? = null

    private var hasStartedPlay = false
    private var isCastConnected = false

    private var playbackSpeed = 0f

    private var commentBoxVisible = false
    private var isRetrying = false
    private var commentsCall: retrofit2.b<ResponseModel>? = null

    private var alertDialog2: AlertDialog? = null
    private var linkDialog: Dialog? = null
    private var actionButton: Button? = null
    private var optionSubRadio: AppCompatRadioButton? = null
    private var optionDubRadio: AppCompatRadioButton? = null
    private var optionAutoRadio: AppCompatRadioButton? = null
    private var fullscreenIcon: ImageView? = null
    private var iconView: ImageView? = null
    private var fullscreenButton: ImageButton? = null
    private var nextButton: ImageButton? = null
    private var resumePosition: Long = 0
    private var lastPosition: Long = 0

    private var episodeId: String? = null
    private var source: String? = null
    private var playJob: bt? = null

    private var pipParamsBuilder: PictureInPictureParams.Builder? = null

    private var impressionActive = false
    private var isInitialized2 = false

    private var errorMessage: String = ""

    private var titleView: TextView? = null

    fun getPlayerHelper(): VideoPlayerHelper? = playerHelper
    private var linksCall: retrofit2.b<ApiResponse<LinksWrapperModel>>? = null
    private var apiCall: retrofit2.b<BaseResponse>? = null

    /**
     * Returns a path only when that exact file already exists as a regular file, otherwise null.
     * It must agree with the folder and file name rules below, or finished downloads will not be
     * found.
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
     * The folder is built as <external storage>/AnimeTubeEpisodes/<safe title>/<season text>. A
     * seasonType of 2 maps to "Movie". Other seasons are padded to two digits, so season 3 gives
     * "S03" and season 12 gives "S12".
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
        // currentLanguage must be set before this runs, or the !! throws. A case-insensitive "dub"
        // adds a "-dub" suffix, so dubbed and subbed files of the same season land in separate
        // folders.
        return if (currentLanguage!!.equals("dub", true)){
            "$str/AnimeTubeEpisodes/${if (title != null) toSafeFileName(title) else null}/$seasonText-dub"
        } else {
            "$str/AnimeTubeEpisodes/${if (title != null) toSafeFileName(title) else null}/$seasonText"
        }
    }

    /**
     * The episode must be non-null. Numbers are zero-padded to two digits, so episode 7 titled
     * "Intro" gives "07 - Intro.mp4" and episode 12 gives "12 - Intro.mp4".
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
     * The system auto-rotate setting is 1 when enabled. A missing setting defaults to 0, which is
     * treated as off.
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
     * "dub" is chosen only when the user enabled dub and the episode reports videoDub == 1. Every
     * other case, including no episode yet, falls back to "sub".
     */
    private fun getPreferredLanguage(): String {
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
     * If an update check is required and an update is available, the method returns right after
     * starting the update flow. The layout is never inflated, so the lateinit binding stays
     * unassigned on that path.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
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
        lifecycleScope.launch {
        }

        // Renames an existing AnimeFanzEpisodes folder to AnimeTubeEpisodes, the root that
        // buildEpisodeFolderPath uses. Any exception is swallowed so storage problems never stop
        // the activity from opening.
        try {
            val str = Environment.getExternalStorageDirectory().toString()
            val file = File("$str/AnimeFanzEpisodes")
            if (file.exists()) {
                file.renameTo(File("$str/AnimeTubeEpisodes"))
            }
        } catch (e: Exception) {
        }
        this.startAutoCloseTimer()
        if (!App.Companion.isAdFree()) {
            ADHelper.loadAds(this)
        }
        // The pending flag is cleared before the dialog is shown, so the dialog appears at most
        // once even if the activity is recreated.
        if (App.Companion.getInstance().getPreferences().isNewLinkDialogPending()) {
            App.Companion.getInstance().getPreferences().setNewLinkDialogPending(false)
            showNewLinkDialog(true)
        }
    }

    companion object {
        private var isAutoCloseEnabled = false

    }
}
