/*
 * Shows the detail screen for one episode of a season: it reads a season id, title, image and an
 * optional JSON-encoded episode from the launching intent, fills the header, description and
 * artwork, and opens the video player when the image or play button is tapped. createIntent writes
 * the extras that onCreate reads back. When an episode was passed, loadFromDB fills the screen
 * from it and its anime record; otherwise it observes the season's episodes and uses the first
 * one. onClick plays the passed episode or, failing that, the first observed episode.
 */
package com.peltavia.tube.activities

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.peltavia.tube.App
import com.peltavia.tube.R
import unnamed.ActivityMovieDetailBinding
import com.peltavia.tube.helper.AppUtils
import com.peltavia.tube.model.EpisodeModel
import com.peltavia.tube.room.ContentViewModel
import com.google.gson.Gson
import kotlinx.coroutines.launch

class MovieDetailActivity : CoroutineBaseActivity(), View.OnClickListener {

    companion object {

        /**
         * The episode travels as a Gson JSON string, which onCreate parses back into EpisodeModel;
         * a null episode adds no extra, so loadFromDB falls back to observing the season's
         * episodes.
         */
        fun createIntent(
            context: Context,
            season_id: Int,
            title: String,
            image: String,
            episode: EpisodeModel? = null
        ): Intent {
            val intent = Intent(context, MovieDetailActivity::class.java)
            intent.putExtra("season_id", season_id)
            intent.putExtra("title", title)
            intent.putExtra("image", image)
            episode?.let {
                intent.putExtra("episode", Gson().toJson(it))
            }
            return intent
        }
    }

    private lateinit var binding: ActivityMovieDetailBinding
    private var episode: EpisodeModel? = null
    private var episodesObserver: Observer<List<EpisodeModel>>? = null
    private var episodes: List<EpisodeModel>? = null


    // defaultImage is shown when neither the episode nor its anime has an image
    inner class EpisodeObserver(val defaultImage: String?) : Observer<List<EpisodeModel>> {

        /**
         * Keeps the list for onClick, and closes the screen on a null or empty list. The artwork
         * is chosen in order: the first episode's image, then the anime's image, then
         * defaultImage; if all three are missing, defaultImage!! throws.
         */
        override fun onChanged(episodes: List<EpisodeModel>?) {
            this@MovieDetailActivity.episodes = episodes
            if (episodes.isNullOrEmpty()) finish()
            else {
                lifecycleScope.launch {
                    val anime = App.getDatabase().animeDao.getAnime(episodes[0].animeId)
                    if (anime != null)
                        binding.actionBarName.text = anime.title
                    binding.description.text = episodes[0].description

                    val image = episodes[0].image
                    if (image.isNullOrEmpty()) {
                        if (anime != null && !anime.image.isNullOrEmpty()) {
                            AppUtils.loadImage(binding.image, anime.image!!, null)
                        } else {
                            AppUtils.loadImage(binding.image, defaultImage!!, null)
                        }
                    } else {
                        AppUtils.loadImage(binding.image, image, null)
                    }

                }
            }

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_movie_detail)
        // A missing "season_id" finishes the activity, but onCreate does not return here, so the
        // theming and listener setup below still run.
        if (intent == null || intent.extras == null || !intent.extras!!.containsKey("season_id")) {
            finish()
        } else {
            binding.title.text = intent.extras!!.getString("title")

            // With an episode extra, loadFromDB skips the database observer and shows this episode
            // directly.
            if (intent.extras!!.containsKey("episode")) {
                episode = Gson().fromJson(
                    intent.extras!!.getString("episode"),
                    EpisodeModel::class.java
                )
            }

            // The "image" extra is passed on as the last-resort artwork when neither the episode
            // nor its anime has an image.
            loadFromDB(
                intent.extras!!.getInt("season_id"),
                intent.extras!!.getString("image")
            )
        }

        // Dark theme repaints the container, text, toolbar and collapsed scrim black;
        // statusBarColor is only set from API 21, where that property exists.
        if (App.getInstance().helper.isDarkTheme()) {
            if (Build.VERSION.SDK_INT >= 21) {
                val window = window
                window.statusBarColor = resources.getColor(R.color.black)
            }
            binding.container.setBackgroundResource(R.color.black)
            binding.title.setTextColor(ContextCompat.getColor(this, R.color.white))
            binding.description.setTextColor(ContextCompat.getColor(this, R.color.white))
            binding.subtitle.setTextColor(ContextCompat.getColor(this, R.color.white))

            binding.toolbar.setBackgroundResource(R.color.black)
            binding.collapsingToolbar.setContentScrimResource(R.color.black)
        }

        binding.backButton.setOnClickListener(this)
        binding.image.setOnClickListener(this)
        binding.playButton.setOnClickListener(this)
    }


    /**
     * Exactly one source feeds the screen: the episode from the intent, or the LiveData list for
     * season_id observed with this activity's lifecycle.
     */
    private fun loadFromDB(season_id: Int, defaultImage: String?) {
        if (episode == null) {
            val contentModel = ViewModelProviders.of(this).get(ContentViewModel::class.java)
            episodesObserver = EpisodeObserver(defaultImage)
            contentModel.getEpisodes(season_id).observe(
                this,
                episodesObserver!!
            )
        } else {
            // Repeats the observer's fill-in for a single known episode, with the same image
            // fallback order and the same throw if defaultImage is null.
            lifecycleScope.launch {
                val anime = App.getDatabase().animeDao.getAnime(episode!!.animeId)
                if (anime != null)
                    binding.actionBarName.text = anime.title

                binding.description.text = episode!!.description

                val image = episode!!.image
                if (image.isNullOrEmpty()) {
                    if (anime != null && !anime.image.isNullOrEmpty()) {
                        AppUtils.loadImage(binding.image, anime.image!!, null)
                    } else {
                        AppUtils.loadImage(binding.image, defaultImage!!, null)
                    }
                } else {
                    AppUtils.loadImage(binding.image, image, null)
                }
            }
        }
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.back_button -> onBackPressed()
            // Tapping the artwork and the play button does the same thing.
            R.id.image, R.id.play_button -> {
                if (episode != null) {
                    VideoPlayerActivity.startWithEpisode(this@MovieDetailActivity, episode!!)
                } else {
                    // Before the observer has delivered a non-empty list, the tap does nothing.
                    if (!episodes.isNullOrEmpty())
                        VideoPlayerActivity.startWithEpisode(this@MovieDetailActivity, episodes!![0])
                }
            }
        }
    }

}
