/*
 * Shows one trend video. onCreate reads the id and title from the intent and shows the title at
 * once, then loadVideo fetches the video's data with getTrendVideoData and showVideo fills in the
 * views. The fetched VideoModel is kept in video, and both play and like read it. like posts
 * likeVideo and, on success, updates that same model's liked flag and like count in place. The
 * pending fetch is kept in call so onDestroy can cancel it, and every callback skips its view
 * updates once the activity is finishing.
 */
package com.peltavia.tube.activities

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.peltavia.tube.App
import com.peltavia.tube.R
import com.peltavia.tube.helper.AppUtils
import com.peltavia.tube.model.youtube.YoutubeItem
import com.peltavia.tube.response.BaseResponse
import com.peltavia.tube.response.isSuccessful
import com.peltavia.tube.response.showResponseError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.VideoModel
import unnamed.VideoResponse

/**
 * One trend video: loads its data (getTrendVideoData) and shows its picture, title, views, likes
 * and date. Play hands the video to the app that plays its address (the YouTube app or a browser);
 * Like counts the user's like once (likeVideo).
 */
class YoutubeVideoPlayerActivity : AppCompatActivity() {

    /** Builds the intent that opens a video of the trend list. */
    object Launcher {
        /**
         * onCreate reads both extras back; a null title leaves the title view and action bar empty
         * until the data arrives.
         */
        fun createIntent(context: Context, item: YoutubeItem): Intent =
            Intent(context, YoutubeVideoPlayerActivity::class.java)
                .putExtra(EXTRA_VIDEO_ID, item.id)
                .putExtra(EXTRA_TITLE, item.snippet?.title)
    }

    companion object {
        const val EXTRA_VIDEO_ID = "video_id"
        const val EXTRA_TITLE = "title"
        private const val WATCH_URL = "https://www.youtube.com/watch?v="

        /**
         * Points at the same Launcher object, so callers can write launcher.createIntent(context,
         * item).
         */
        val launcher = Launcher
    }

    /**
     * videoId comes from the intent, while video stays null until the fetch succeeds, so like does
     * nothing before then.
     */
    private var videoId: String? = null
    private var video: VideoModel? = null
    /**
     * Only the data fetch is kept here; the like request is not stored, so onDestroy does not
     * cancel it.
     */
    private var call: Call<VideoResponse>? = null

    private lateinit var image: ImageView
    private lateinit var progress: ProgressBar
    private lateinit var title: TextView
    private lateinit var counts: TextView
    private lateinit var date: TextView
    private lateinit var playButton: Button
    private lateinit var likeButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youtube_video_player)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        image = findViewById(R.id.image)
        progress = findViewById(R.id.progress)
        title = findViewById(R.id.title)
        counts = findViewById(R.id.counts)
        date = findViewById(R.id.text_date)
        playButton = findViewById(R.id.play_button)
        likeButton = findViewById(R.id.like_button)

        videoId = intent.getStringExtra(EXTRA_VIDEO_ID)
        title.text = intent.getStringExtra(EXTRA_TITLE)
        supportActionBar?.title = intent.getStringExtra(EXTRA_TITLE)
        playButton.setOnClickListener { play() }
        likeButton.setOnClickListener { like() }
        loadVideo()
    }

    private fun loadVideo() {
        val id = videoId
        // A missing or empty id sends no request: the spinner is hidden, a generic error toast
        // appears, and showVideo is never reached.
        if (id.isNullOrEmpty()) {
            progress.visibility = View.GONE
            Toast.makeText(this, R.string.generic_error, Toast.LENGTH_SHORT).show()
            return
        }
        call = App.app.retrofitHelper.api.getTrendVideoData(id)
        call?.enqueue(object : Callback<VideoResponse> {
            override fun onResponse(call: Call<VideoResponse>, response: Response<VideoResponse>) {
                // The response can arrive after the user has left, so the views are not touched
                // once the activity is finishing.
                if (isFinishing) return
                progress.visibility = View.GONE
                val body = response.body()
                val data = body?.data
                // A missing body, an unsuccessful body or missing data all end in
                // showResponseError on that body, and the intent's title stays on screen.
                if (!body.isSuccessful() || data == null) {
                    body.showResponseError()
                    return
                }
                showVideo(data)
            }

            override fun onFailure(call: Call<VideoResponse>, t: Throwable) {
                // A call cancelled by onDestroy lands here with isCanceled true and returns
                // silently; any other failure hides the spinner and shows the generic error.
                if (call.isCanceled || isFinishing) return
                progress.visibility = View.GONE
                Toast.makeText(this@YoutubeVideoPlayerActivity, R.string.generic_error, Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun showVideo(data: VideoModel) {
        video = data
        title.text = data.title
        supportActionBar?.title = data.title
        // The format takes views first, then likes; like rebuilds this text from the same model
        // after a successful like.
        counts.text = getString(R.string.video_counts, data.views, data.likes)
        date.text = data.youtubeVideoTimestamp
        val url = data.youtubeImage
        if (!url.isNullOrEmpty()) AppUtils.loadImage(image, url, null)
        playButton.isEnabled = true
        // A video the user already liked arrives with the button disabled and labelled as liked.
        showLiked(data.liked)
    }

    private fun showLiked(liked: Boolean) {
        likeButton.isEnabled = !liked
        likeButton.setText(if (liked) R.string.liked_video else R.string.like_video)
    }

    private fun play() {
        // Uses the fetched videoId first and falls back to the intent's id, so an id "abc" opens
        // WATCH_URL + "abc"; with neither, nothing happens.
        val id = video?.videoId ?: videoId ?: return
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(WATCH_URL + id)))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, R.string.no_video_app, Toast.LENGTH_SHORT).show()
        }
    }

    private fun like() {
        val data = video ?: return
        val id = data.videoId ?: return
        // Disabled while the request runs so a second tap cannot send a second like; any failure
        // enables it again, and success leaves it disabled through showLiked(true).
        likeButton.isEnabled = false
        App.app.retrofitHelper.api.likeVideo(id).enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                if (isFinishing) return
                val body = response.body()
                if (body.isSuccessful()) {
                    data.liked = true
                    // The count is raised locally instead of refetched, so 41 likes show as 42.
                    data.likes = data.likes + 1
                    counts.text = getString(R.string.video_counts, data.views, data.likes)
                    showLiked(true)
                } else {
                    likeButton.isEnabled = true
                    body.showResponseError()
                }
            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                if (isFinishing) return
                likeButton.isEnabled = true
                Toast.makeText(this@YoutubeVideoPlayerActivity, R.string.generic_error, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Cancelling makes onFailure return early on isCanceled.
        call?.cancel()
        super.onDestroy()
    }
}
