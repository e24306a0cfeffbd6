package com.peltavia.tube.activities

import android.app.AlertDialog
import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import com.peltavia.tube.App
import com.peltavia.tube.R
import com.peltavia.tube.helper.VideoPlayerHelper
import com.peltavia.tube.model.EpisodeModel
import com.peltavia.tube.model.EpisodeWallModel
import com.peltavia.tube.response.ResponseModel
import com.google.gson.Gson
import kotlinx.coroutines.Job
import unnamed.ItemDialog
import unnamed.logMessage
import java.util.Timer
import java.util.TimerTask

class VideoPlayerActivity : CoroutineBaseActivity(),
    View.OnClickListener, CompoundButton.OnCheckedChangeListener,
    SensorEventListener {

    private var videoQuality: Int = 480

    private var playerHelper: VideoPlayerHelper? = null

    private var isLinkLoading: Boolean = false

    private var alertDialog2: AlertDialog? = null

    private var episode: EpisodeModel? = null

    private var binding2: ItemDialog? = null

    private var commentsCall: retrofit2.b<ResponseModel>? = null

    private val qualityMap: Map<Int, Pair<Int, Int>> = HashMap()

    private var currentUrl: String? = null

    private var playJob: Job? = null

    private var hideTimer: Timer? = null

    private var pipBuilder: PictureInPictureParams.Builder? = null

    companion object {
        fun startWithEpisode(context: Context, episode: EpisodeModel) {
            val intent = Intent(context, VideoPlayerActivity::class.java).apply {
                // The episode travels as JSON under "episode"; createIntent stores an
                // EpisodeWallModel under the same key, so the reader must know which model it is
                // parsing.
                putExtra("episode", Gson().toJson(episode))
            }
            context.startActivity(intent)
        }

        fun startWithVideoId(context: Context, videoId: Int) {
            val intent = Intent(context, VideoPlayerActivity::class.java).apply {
                putExtra("video_id", videoId)
            }
            context.startActivity(intent)
        }

        fun createIntent(
            context: Context, episode: EpisodeWallModel, position: Int, playDub: Boolean
        ): Intent =
            Intent(context, VideoPlayerActivity::class.java).apply {
                putExtra("episode", Gson().toJson(episode))
                putExtra("position", position)
                putExtra("playDub", playDub)
            }
    }

    private fun showQualityDialog3() {
        // Close any earlier quality dialog so only one is shown.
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
            // Only keys are read, in ascending order: variants {1080, 360, 720} are listed as
            // 360p, 720p, 1080p.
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
            // The preference is saved only for the four fixed ids, but every clicked id still
            // reaches invokeSetQuality.
            invokeSetQuality(this, id.toInt())
        }).build()
        binding2?.show()
    }


    private fun changeVideoQuality(quality: Int) {
        // Picking the quality already in use does nothing; the starting value is 480.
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
            // Cancel the running play job first so two play processes never run at once.
            playJob?.cancel()
            // Position is saved only while playback is active, so the restarted process can resume
            // from it; episode must be set whenever playback is active.
            if (playerHelper?.isPlaybackActive == true) with(App.helper.preferences) {
                lastVideoId = episode!!.videoId
                lastPosition = playerHelper!!.player!!.u()
            }
            logMessage("startVideoPlayProcess#onVideoQualityChanged")
            startVideoPlayProcess()
        }
    }

    private fun showNewLinkDialog(fromSettingPref: Boolean = false) {
        // Only one refresh dialog is shown at a time.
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
            // getQualityDialog must return a dialog here, or the non-null assertion throws.
            getQualityDialog(this)!!.dismiss()
        }

        builder.setView(customLayout)
        alertDialog2 = builder.create()
        alertDialog2!!.show()
    }


    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
    }

    inner class PlaybackTimerTask : TimerTask() {
        override fun run() {
            // Each run adds one to the stored resume counter. Once it passes 4, so from the fifth
            // run on, invokeShowMessage fires on every run, with video id 0 when there is no
            // current episode.
            setResumePosition(this@VideoPlayerActivity, getResumePosition(this@VideoPlayerActivity) + 1L)
            logMessage("UpdateBallTask: videoId: ${getCurrentEpisode(this@VideoPlayerActivity)?.videoId} time: ${getResumePosition(this@VideoPlayerActivity)}")
            if (getResumePosition(this@VideoPlayerActivity) > 4) invokeShowMessage(this@VideoPlayerActivity, getCurrentEpisode(this@VideoPlayerActivity)?.videoId?:0, getSeasonTypeTag(this@VideoPlayerActivity))
        }
    }
}
