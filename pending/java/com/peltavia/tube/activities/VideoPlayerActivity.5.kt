package com.peltavia.tube.activities

import android.Manifest
import android.app.PictureInPictureParams
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.lifecycle.lifecycleScope
import com.peltavia.tube.App
import com.peltavia.tube.R
import com.peltavia.tube.helper.ADHelper
import com.peltavia.tube.helper.LinkHelper
import com.peltavia.tube.helper.NetworkHelper
import com.peltavia.tube.helper.VideoPlayerHelper
import com.peltavia.tube.helper.safeApi
import com.peltavia.tube.helper.toast
import com.peltavia.tube.model.AnimeModel
import com.peltavia.tube.model.EpisodeModel
import com.peltavia.tube.model.LinksWrapperModel
import com.peltavia.tube.response.ApiResponse
import com.google.android.exoplayer2.ui.PlayerControlView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.Call
import unnamed.ActivityVideoPlayerBinding
import unnamed.BindingAdapter
import unnamed.PermissionCallback
import unnamed.PermissionRequest
import unnamed.PermissionResult
import unnamed.logDebug

class VideoPlayerActivity : CoroutineBaseActivity(), SensorEventListener, View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {

    
    private fun requestStoragePermissionAndPlay(videoLink: String) {
        PermissionRequest.from(this)
            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .callback(object : PermissionCallback {
                override fun onResult(result: PermissionResult) {
                    if (result.isAllGranted()) {
                        // Granted: plays with type 2 and forces a fresh start, then resets the
                        // button to the not-downloaded state.
                        playLink2(videoLink, 2, true)
                        updateDownloadButton(false)
                    } else {
                        Toast.makeText(
                            this@VideoPlayerActivity,
                            "Storage permission needed for playing offline! Now playing online",
                            Toast.LENGTH_LONG
                        ).show()
                        // Denied: falls back to the online link list, with the user-facing toasts
                        // turned on.
                        playNextLink(true)
                    }
                }
            })
    }

    private fun updateDownloadButton(downloaded: Boolean) {
        if (downloaded) {
            binding.downloadIcon.setImageResource(R.drawable.ic_file_download_done_24dp)
            binding.downloadText.text = getString(R.string.downloaded)
        } else {
            binding.downloadIcon.setImageResource(R.drawable.ic_file_download_24dp)
            binding.downloadText.text = getString(R.string.download)
        }
    }

    private var playJob: Job? = null
    private var sensorManager: SensorManager? = null
    private lateinit var binding: ActivityVideoPlayerBinding
    private var episodeAdapter: BindingAdapter<EpisodeModel>? = null
    private var episode: EpisodeModel? = null
    private var isCommentsLoaded = false
    private var currentAnime: AnimeModel? = null
    private var isLinkLoading = false
    private var autoPlayEnabled = true
    private var autoPlay = true
    private var areControlsVisible = true
    private var subtitleList: MutableList<String> = mutableListOf()
    private var commentSeasonKey: String? = null
    private var commentBoxVisible = false
    private var titleView: TextView? = null
    private var linksCall: Call<ApiResponse<LinksWrapperModel>>? = null
    private var isDownloading = false
    private var hasStartedPlay = false
    private var impressionActive = false
    private var pipParamsBuilder: PictureInPictureParams.Builder? = null


    private var originalLayoutParams: ViewGroup.LayoutParams? = null

   
    private var isCastConnected = false

    /* ----------------------------
       Fields
       ---------------------------- */
    private var videoUrl: String? = null
    private var currentLanguage: String? = null
    /**
     * Starting quality passed to initPlayer2.
     */
    private var videoQuality: Int = 480
    private var optionSubRadio: AppCompatRadioButton? = null
    private var actionButton: Button? = null
    private var linkHelper: LinkHelper? = null
    private var controlsRunnable: Runnable? = null
    var playerHelper: VideoPlayerHelper? = null


    private fun startVideoPlayProcess2() {
        subtitleList = getVideoUrls(currentLanguage)
        logDebug("startVideoPlayProcess-videoLink: $subtitleList")
        updateDownloadButton(true)
        if (NetworkHelper.isNetworkAvailable()) {
            if (subtitleList.isNotEmpty()) {
                logDebug("playLink#videoLinkNoEmpty normal play")
                // removeAt(0) plays the first link and leaves the rest in subtitleList for
                // playNextLink to fall back on.
                playLink2(subtitleList.removeAt(0), 1, true)
            } else {
                playNextLink()
                pausePlayback()
            }
        } else {
            // Without a network nothing is loaded; the reload button hides itself and calls
            // retry() when tapped.
            binding.player.b()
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
     * A true clickListener means the user asked for a new link: toasts are shown, and when no link
     * is left it returns before clearing the tag or reporting the episode.
     */
    private fun playNextLink(clickListener: Boolean = false) {
        logDebug("nextLinkDebug getNextNPlayLink() called")
        if (clickListener) toast("Please wait generating new link!", Toast.LENGTH_SHORT)
        if (subtitleList.isNotEmpty()) {
            if (clickListener) toast("New link generated!", Toast.LENGTH_SHORT)
            // Links already held in subtitleList are used up first; linkHelper is asked only once
            // that list is empty.
            playLink2(subtitleList.removeAt(0), 1, false)
        } else
            if (linkHelper != null)
                linkHelper?.getNextLink(object : LinkHelper.LinkResultCallback {

                    override fun onLinkExtractedComplete(info: LinkHelper.LinkInfoModel?) {
                        logDebug("nextLinkDebug getNextNPlayLink#getNextLink: linkInfo: $info")
                        if (info != null) {
                            // Results can arrive after the user has switched episode or language,
                            // so a link is used only if its video id and type still match;
                            // otherwise the next one is requested.
                            if (episode != null && info.getLinkRequest().getVideoId() == episode!!.getVideoId() && info.getLinkRequest().getVideoType() == currentLanguage) {
                                if (info.isLinkParseEnd) {
                                    if (clickListener) {
                                        toast("No new server link found!", Toast.LENGTH_LONG)
                                        return
                                    }
                                    // With every link tried, the tag is cleared, the episode is
                                    // reported once if a language is known, and the controls are
                                    // shown so the user can act.
                                    setVideoTag(null)
                                    // No links left: report the episode to the server
                                    if (episode != null && currentLanguage != null && currentLanguage!!.isNotEmpty()) {
                                        // The report runs in lifecycleScope, so it is cancelled if
                                        // the activity is destroyed first, and safeApi wraps the
                                        // call.
                                        lifecycleScope.launch {
                                            safeApi {
                                                App.instance.retrofitHelper.api.reportVideoErrorAuto(episode!!.getVideoId(), currentLanguage ?: "")
                                            }
                                        }
                                    }
                                    invokeShowControls()
                                } else {
                                    setVideoTag(info.getResultParsedLink())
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


    private fun showPlayerError() {
        binding.errorMessage.visibility = View.VISIBLE
        logDebug("progressDebug showPlayerError gone")
        binding.progress.visibility = View.GONE
        binding.player.b()
        binding.errorMessage.setText(R.string.error_in_play_video)
    }

    private fun hidePlayerError() {
        binding.errorMessage.visibility = View.GONE
    }

    /**
     * Needs a non-null episode with a non-null title, or the !! calls throw. Type 1 is used for
     * online links and type 2 for the path after the storage grant.
     */
    private fun playLink2(videoLink: String?, playingType: Int, forceStartPlay: Boolean) {
        handleBuffering()
        logDebug("playLink() called with: videoLink = [$videoLink], playingType = [$playingType]")
        playerHelper?.setTrackType(playingType)
        // When forced, the current playback is paused before the player is set up again.
        if (forceStartPlay) pausePlayback()
        cancelControlsTask()
        videoUrl = videoLink

        binding.errorMessage.visibility = View.GONE
        
        binding.player.setControllerAutoShow(true)
        areControlsVisible = true
        // The play and forward icons stay hidden while loading; onVisibilityChange shows them
        // again with a fade-in when the controller appears.
        binding.player.findViewById<ImageView>(R.id.playImage)?.visibility = View.INVISIBLE
        binding.player.findViewById<View>(R.id.forward)?.visibility = View.INVISIBLE

        logDebug("progressDebug playLink visible")
         binding.progress.setVisibility(View.VISIBLE)
        // The saved position is reused only when it belongs to this episode's video id; any other
        // episode starts at 0.
        val resumeTime = if (App.instance.preferences.currentVideoId == episode!!.getVideoId()) App.instance.preferences.currentPosition.toInt() else 0
        binding.playerControl.d(33)
        binding.playerControl.c(0, 0)

        // An empty episode image falls back to the anime's image when one is set.
        var imageUrl = episode!!.getImage()
        if (TextUtils.isEmpty(imageUrl)) {
            currentAnime?.let { imageUrl = it.getImage() }
        }



        playerHelper?.initPlayer2(model = VideoPlayerHelper.VideoModel(episode!!.getVideoId(),episode!!.getTitle()!!,episode!!.getAnimeTitle(),imageUrl),videoPath = videoLink,quality = videoQuality,resumePosition =resumeTime,
            visibilityListener = object : PlayerControlView.VisibilityListener {
                // Only VISIBLE is handled, so hiding the controller leaves the icons as they are.
                override fun onVisibilityChange(visibility: Int) {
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
                    invokeHideProgress()
                }

                override fun onQualitiesAvailable(qualities: Map<Int, Pair<Int, Int>>) {
                    setQualityMap(qualities)

                    // Once qualities are known the quality dialog is closed, except when
                    // streamType is 3.
                    if (qualityDialog?.isShowing == true && playerHelper?.streamType != 3) {
                        dismissDownloadDialog()
                    }
                }

                override fun onPlaybackReady() {
                    logDebug("progressDebug onPlayerMediaReady gone")
                    binding.progress.setVisibility(View.GONE)
                }

                override fun onPlaybackBuffering() {
                    invokeLoadEpisodes()
                    // decorView is made visible 5000 ms (5 s) after buffering starts.
                    decorView?.postDelayed(object : Runnable {
                        override fun run() {
                            decorView?.visibility = View.VISIBLE
                        }
                    }, 5000)
                }

                override fun onPlaybackIdle() {}

                override fun onPlaybackPlaying() {
                    logDebug("onPlayerMediaStartPlaying() called")
                    setVideoTag(playerHelper!!.videoLink)
                    invokeRefreshLinks()
                    invokeOnError()
                }

                override fun onPlaybackError(error: String) {
                    invokeOnReady()
                }
                override fun onCastSessionStarted() {
                    if(!App.isSplitsReady){
                        ADHelper.showInterstitial(this@VideoPlayerActivity,null)
                    }
                }
            })
    }




     

}
