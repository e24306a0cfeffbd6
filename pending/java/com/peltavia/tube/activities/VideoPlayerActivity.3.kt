package com.peltavia.tube.activities

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.Drawable
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.lifecycle.lifecycleScope
import com.peltavia.tube.App
import com.peltavia.tube.R
import com.peltavia.tube.helper.AppUtils
import com.peltavia.tube.helper.launchStateSafeUI
import com.peltavia.tube.model.AnimeModel
import com.peltavia.tube.model.CommentModel
import com.peltavia.tube.model.DownloaderModel
import com.peltavia.tube.model.EpisodeModel
import com.peltavia.tube.model.SeasonModel
import com.peltavia.tube.model.UserModel
import com.peltavia.tube.response.BaseResponse
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.google.gson.Gson
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.Call
import unnamed.ActivityVideoPlayerBinding
import unnamed.AnimeRepository
import unnamed.BindingAdapter
import unnamed.GlideRequestListener
import unnamed.GlideTarget
import unnamed.TextBinder
import unnamed.logStep
import java.io.File

class VideoPlayerActivity : CoroutineBaseActivity(), SensorEventListener,
    View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private lateinit var binding: ActivityVideoPlayerBinding
    private lateinit var episodeAdapter: BindingAdapter<EpisodeModel>
    private var episode: EpisodeModel? = null
    private lateinit var currentUser: UserModel
    private var commentCache: BindingAdapter<CommentModel>? = null
    private var currentLanguage: String? = null
    private var currentAnime: AnimeModel? = null
    private var playJob: Job? = null
    private var currentSeason = SeasonModel()

    private var videoQuality = 480
    private var isRetrying = false
    private var isInitialized2 = false
    private var isAutoRotate = false
    private var isFullScreen = false
    private var lastPosition = 0L
    private var dialog: Dialog? = null
    private var subRadioButton: AppCompatRadioButton? = null
    private var dubRadioButton: AppCompatRadioButton? = null
    private var pendingRunnable: Runnable? = null
    private var alertDialog: AlertDialog? = null
    private var apiCall: Call<BaseResponse>? = null
    private var sensorManager: SensorManager? = null
    private var originalLayoutParams: ViewGroup.LayoutParams? = null

    /**
     * Requires episode to be non-null. The download records the quality current at call time
     * (default 480) and the episode label as currently shown.
     */
    private fun startDownload(link: String, caption: String, path: String) {
        val downloaderModel = DownloaderModel(
            episode!!.videoId, currentLanguage, link, path, episode!!.animeTitle,
            binding.episode.text.toString(), caption, videoQuality
        )
        val file = File(downloaderModel.path)
        // The path is a directory. It is created, along with any missing parents, before the
        // download starts writing into it.
        if (!file.exists()) {
            file.mkdirs()
        }
        launchDownload(
            downloaderModel,
            file.path
        )
    }

    /**
     * Strips characters that break file names but keeps spaces, for example "Ep. 1: Hello?"
     * becomes "Ep 1 Hello".
     */
    private fun sanitizeFileName(fileName: String) =
        fileName.replace(".", "").replace("/", "").replace(":", "")
            .replace(",", "").replace("'", "").replace("!", "")
            .replace("~", "").replace("?", "")


    /**
     * Returns false only when the intent carries no extras or none of "video_id", "episode" or
     * "season". A "video_id" missing from the database still returns true while
     * LoadFromDbCoroutine goes on loading in the background.
     */
    internal suspend fun loadFromDB(intent: Intent?): Boolean {
        currentUser = App.instance.user
        if (intent == null || intent.extras == null) return false
        // Marks that leaving this screen should return to home.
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
                // The first episode is picked only when the season arrived without episodes. A
                // season parsed with its own episodes leaves episode as it was.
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
        // Reached only when the local database has no row for this video_id.
        isAutoRotate = true
        lifecycleScope.launch(accessor.defaultContext()) {
            LoadFromDbCoroutine(this@VideoPlayerActivity, intent)
        }
        return true
    }


    private fun initAutoPlaySwitch() {
        // The saved state is restored before the listener is attached, so restoring it fires no
        // toggle callback.
        binding.switchButton.isChecked = false
        binding.switchButton.isChecked = App.instance.appPref.isAutoPlayEnabled()
        binding.switchButton.setOnCheckedChangeListener(AutoPlayToggleListener.instance)
    }

    private fun setEpisodeDetails() {
        logStep("setEpisodeDetails")
        episode ?: return

        binding.playerView.findViewById<View>(R.id.playerBackBtn).setOnClickListener(this)
        binding.playerView.findViewById<View>(R.id.btnNextBackLayoutBtn).setOnClickListener(this)
        // The language toggle is offered only for episodes whose videoDub flag is 1.
        if (episode!!.videoDub == 1) {
            binding.languageButton.visibility = View.VISIBLE
        } else binding.languageButton.visibility = View.GONE

        TextBinder.bindEpisode(binding.episode, episode!!)
        // The remaining bindings read currentAnime, so on this pass they are skipped. Once the
        // anime list is refreshed and the anime is found, the player init runs on the UI side.
        if (currentAnime == null) {
            lifecycleScope.launch(accessor.ioContext()) {
                AnimeRepository.refreshAnimeListAsync().await()
                currentAnime = episode?.animeId?.let {
                    App.appDatabase.animeDao().getAnime(episode!!.animeId)
                }
                // If no anime matches episode.animeId, nothing is initialised here.
                launchStateSafeUI {
                    currentAnime?.also { invokeInitPlayer() }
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
                invokeShowSettings()
            }
        })
        updateTitle()
        binding.channelName.text = currentAnime!!.title
        val image = currentAnime?.image ?: ""
        binding.animeProgress.visibility = View.VISIBLE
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
                    // Returning false lets Glide still apply its own result or error handling to
                    // the target. Only the progress indicator is hidden here.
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
        invokeSetFlag(episode!!.videoId, false)
    }

}
