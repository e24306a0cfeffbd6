/*
 * Shows the episodes of one season. The season and title ids come from the launching intent.
 * Cached anime, season and episode rows are read from the local database first, and then a network
 * request replaces that season's rows and reloads the list. The list order follows a stored
 * sort-order setting. A search field filters episodes by title, and users who may add episodes can
 * send sub or dub notifications from a bottom sheet. Background loads hand their UI changes to the
 * main dispatcher, and the adapter must exist before any load pushes rows into it.
 */
package com.peltavia.tube.activities

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.peltavia.tube.App
import com.peltavia.tube.R
import com.peltavia.tube.helper.ADHelper
import com.peltavia.tube.helper.toast
import com.peltavia.tube.model.AnimeModel
import com.peltavia.tube.model.EpisodeModel
import com.peltavia.tube.model.SeasonModel
import com.peltavia.tube.response.BaseResponse
import com.peltavia.tube.response.EpisodesResponse
import com.peltavia.tube.response.isSuccess
import com.peltavia.tube.response.showResponseError
import com.crashlytics.android.Crashlytics
import com.facebook.ads.AdSize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.ActivitySeasonBinding
import unnamed.EpisodeAdapter
import unnamed.MenuBottomSheet
import unnamed.logException

/**
 * Acts as the search field's text watcher, the click listener for the back, play, search and
 * close-search buttons, and the adapter's sorting listener.
 */
class SeasonActivity : CoroutineBaseActivity(), TextWatcher,
    View.OnClickListener,
    EpisodeAdapter.SortingListener {
    /**
     * Assigned in onCreate before applyTheme, which reads it, so it must not be used earlier.
     */
    private lateinit var binding: ActivitySeasonBinding

    private var anime: AnimeModel? = null
    /**
     * Season id from the intent extras, used by every episode query and API call; it stays 0 until
     * onCreate reads it.
     */
    private var season: Int = 0
    private var titleId: Int = 0
    private var adapter: EpisodeAdapter? = null
    private var seasonModel: SeasonModel? = null
    /**
     * First real episode of the last load that added the header row; the play button does nothing
     * while this is null.
     */
    private var selectedEpisode: EpisodeModel? = null
    private val className = this.javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_season)
        // Runs after setContentView because it colours views taken from binding.
        applyTheme()

        val intent = intent
        binding.backButton.setOnClickListener(this)
        binding.playButton.setOnClickListener(this)
        binding.closeSearchButton.setOnClickListener(this)
        binding.searchButton.setOnClickListener(this)
        binding.searchField.addTextChangedListener(this)
        // Without a "season" extra the activity closes with no list, ad or network call; a missing
        // "title" extra only yields 0 from getInt.
        if (intent == null || intent.extras == null || !intent.extras!!.containsKey("season")) {
            finish()
        } else {
            setupBannerAd()

            val bundle = intent.extras

            season = bundle!!.getInt("season")
            titleId = bundle.getInt("title")

            // The adapter is created before the coroutine starts because the database load sets
            // episodes on it.
            setupRecyclerView()

            lifecycleScope.launch {
                // Cached rows are loaded and shown before the network request starts;
                // fetchEpisodesById then runs back on the main context.
                withContext(accessor.get()) { fetchDataFromDB(titleId) }
                fetchEpisodesById()

                // Titles come from the database rows read above, so a title with no cached row
                // leaves its label empty.
                val animeTitle = findViewById<TextView>(R.id.anime_title)
                animeTitle.text = anime?.title

                val seasonTitle: TextView = this@SeasonActivity.findViewById(R.id.season_title)
                seasonTitle.text = seasonModel?.title
            }
        }

    }

    /**
     * The parameter is the title id; the season row is looked up with the season field instead.
     */
    private suspend fun fetchDataFromDB(anime: Int) {
        this.anime = App.getDatabase().animeDao.getAnime(anime)
        this.seasonModel = App.getDatabase().seasonDao.getSeason(season)
        loadSortedEpisodes()
    }

    private suspend fun loadSortedEpisodes() {
        // Throws if the setting is null; "DESC" in any letter case gives descending order, and
        // every other value gives ascending. Both branches add the header row.
        val sortOrder = App.instance.helper.sortOrder!!
        if (sortOrder.equals("DESC", true)) {
            loadEpisodesFromDB(this.season, true, true)
        } else {
            loadEpisodesFromDB(this.season, false, true)
        }
    }

    private fun setupRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = EpisodeAdapter(this)
        adapter?.setSortingListener(this)
        binding.recyclerView.adapter = adapter

        adapter?.setOnEpisodeClickListener(object : EpisodeAdapter.OnEpisodeClickListener {
            override fun onEpisodeClick(position: Int, episode: EpisodeModel) {
                val user = App.instance.userDefault
                // Only users for whom canAddEpisode returns true get the menu; for everyone else a
                // click does nothing.
                if (user?.canAddEpisode() == true) {
                    showEpisodeMenu(this@SeasonActivity, episode)
                }
            }

        })
    }

    private fun showEpisodeMenu(context: Context, episodeModel: EpisodeModel) {
        val alertBuilder = if (App.instance.helper.isDarkMode) {
            MenuBottomSheet.Builder(context, R.style.AlertDialogTheme)
        } else {
            MenuBottomSheet.Builder(context)
        }

        alertBuilder.setItem(
            0,
            "Send SUB Notification"
        )

        // The DUB entry is offered only when videoDub equals 1.
        if (episodeModel.videoDub == 1) {
            alertBuilder.setItem(
                1,
                "Send DUB Notification"
            )
        }

        alertBuilder.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                when (i) {
                    // Position 0 sends "sub" and position 1 sends "dub" for the episode's videoId.
                    0, 1 -> {
                        lifecycleScope.launch {
                            val progress =
                                ProgressDialog.show(this@SeasonActivity, "Sending Notification", "Please wait")
                            val response = try {
                                App.instance.getRetrofitHelper().api.sendNotification(
                                    episodeModel.videoId,
                                    if (i == 0) "sub" else "dub"
                                )
                            } catch (e: Exception) {
                                logException(e, "Extensions#safeApi")
                                BaseResponse::class.java.newInstance()
                                    .apply {
                                        code = 503
                                        message = "Some thing went wrong please try again later!"
                                    }
                            }
                            if (response.isSuccess) {
                                this@SeasonActivity.toast("Notification sent!")
                            } else {
                                response.showResponseError()
                            }
                            progress.cancel()
                        }
                    }
                }
            }

        }).create().show()
    }

    private fun setupBannerAd() {
        val adId = App.getAppConfig().bannerAdId ?: "YOUR_FACEBOOK_BANNER_PLACEMENT_ID"
        ADHelper.BannerAd(
            this,
            lifecycle,
            adId,
            AdSize.BANNER_HEIGHT_50,
            findViewById<LinearLayout>(R.id.small_banner_container)
        )
    }

    /**
     * Chooses the ascending or descending DAO query; the returned list is changed in place when
     * the header row is inserted.
     */
    private suspend fun loadEpisodesFromDB(season: Int, desc: Boolean, addHeader: Boolean) {
        val episodeList = if (desc) {
            App.getDatabase().episodeDao.getEpisodesBySeasonIdDesc(season)
        } else {
            App.getDatabase().episodeDao.getEpisodesBySeasonId(season)
        }

        // With no rows, the no-data message is shown and the adapter is left as it was, so a list
        // shown earlier stays on screen.
        if (episodeList.size == 0) {
            lifecycleScope.launch(Dispatchers.Main) {
                binding.message.text = getString(R.string.no_data)
                binding.message.visibility = View.VISIBLE
            }
            return
        }

        if (addHeader) {
            selectedEpisode = episodeList[0]

            // extra row (post type 1) shown above the episodes
            val adHolder = EpisodeModel()
            // The list gets one extra row: 10 episodes become 11 rows, and index 0 is the postType
            // 1 row that carries the season id of the first episode.
            adHolder.postType = 1
            adHolder.seasonId = episodeList[0].seasonId
            episodeList.add(0, adHolder)
        }

        // Posted to Main because this may run on the accessor context.
        lifecycleScope.launch(Dispatchers.Main) {
            binding.message.visibility = View.GONE
            adapter?.setEpisodes(episodeList)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back_button -> finish()
            R.id.play_button -> if (selectedEpisode != null) VideoPlayerActivity.startWithEpisode(
                this,
                selectedEpisode!!
            )
            R.id.search_button -> {
                binding.searchLayout.visibility = View.VISIBLE
                binding.titleLayout.visibility = View.GONE
                // The keyboard is forced open so typing can begin at once.
                binding.searchField.requestFocus()
                val inputMethodManager =
                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.toggleSoftInput(
                    InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY
                )
            }
            R.id.close_search_button -> {
                binding.searchLayout.visibility = View.GONE
                binding.titleLayout.visibility = View.VISIBLE
                // Clearing the text fires afterTextChanged with an empty string, which reloads the
                // sorted list.
                binding.searchField.setText("")

                val inputMethodManager =
                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
            }
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        // "a" reloads the whole sorted list, and "ab" searches; each keystroke starts its own
        // load.
        if (s.toString().length >= 2) {
            search(s.toString())
        } else {
            lifecycleScope.launch {
                loadSortedEpisodes()
            }
        }
    }


    private fun search(query: String) {
        // wrapped for a SQL LIKE match
        val cleanQuery = "%$query%"

        // Search results are set without the header row and leave selectedEpisode unchanged.
        lifecycleScope.launch {
            adapter?.setEpisodes(searchEpisodes(cleanQuery))
        }
    }

    private suspend fun searchEpisodes(query: String): MutableList<EpisodeModel> {
        return App.getDatabase().episodeDao.searchEpisodesByTitle(season, query) as MutableList<EpisodeModel>
    }


    //    region methods for sorting listener and setting up ui
    private fun applyTheme() {
        // Any exception is logged to Crashlytics and leaves the theme partly applied rather than
        // stopping the activity.
        try {
            val helper = App.instance.helper
            if (helper.isDarkMode) {
                binding.header.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorPrimaryDark
                    )
                )
                binding.main.setBackgroundColor(ContextCompat.getColor(this, R.color.colorBg))
            } else {
                binding.header.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorPrimary
                    )
                )
                binding.main.setBackgroundColor(ContextCompat.getColor(this, R.color.cardview_bg))
            }

            // Status bar colour is set only on Lollipop and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (helper.isDarkMode) {
                    window.statusBarColor = resources.getColor(R.color.colorPrimaryDark)
                } else {
                    window.statusBarColor = resources.getColor(R.color.colorPrimary)
                }
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
    }

    override fun onPause() {
        super.onPause()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard so it does not stay open after the activity leaves the foreground.
        imm.hideSoftInputFromWindow(binding.main.windowToken, 0)
    }

    override fun onSortingClicked(view: View) {
        // The reload reads the stored sort order again, so the rows it shows follow whatever that
        // setting holds after sortEpisodes.
        adapter?.sortEpisodes()
        lifecycleScope.launch {
            loadSortedEpisodes()
        }
    }

    //endregion methods for sorting listener and setting up ui

    //region methods for fetching episodes by season id and setting it to episodes adapter
    private fun fetchEpisodesById() {
        binding.message.visibility = View.GONE
        // The spinner appears only when the adapter is empty; a loaded list, header row included,
        // counts as non-empty.
        if ((adapter?.itemCount ?: 0) < 1) binding.progress.visibility = View.VISIBLE

        App.instance.getRetrofitHelper().api.getSeasonEpisodes(season)
            .enqueue(object : Callback<EpisodesResponse> {
                override fun onResponse(
                    call: Call<EpisodesResponse>,
                    response: Response<EpisodesResponse>
                ) {
                    // A null body shows the message view with whatever text it already has.
                    val data = response.body()
                    if (data != null) {
                        // Database writes run on the accessor context, not on the callback's
                        // thread.
                        lifecycleScope.launch(accessor.get()) {
                            handleEpisodesResponse(data)
                        }
                    } else {
                        binding.message.visibility = View.VISIBLE
                    }
                    // Hidden right away, before the database work launched above has finished.
                    binding.progress.visibility = View.GONE
                }

                override fun onFailure(call: Call<EpisodesResponse>, t: Throwable) {
                    binding.progress.visibility = View.GONE
                    binding.message.setText(R.string.no_internet_connection)
                    binding.message.visibility = View.VISIBLE
                }

            })
    }

    suspend fun handleEpisodesResponse(data: EpisodesResponse) {
        if (data.isSuccess) {
            // Deleting before inserting replaces the season's cached rows, so episodes removed on
            // the server disappear here too.
            App.getDatabase().episodeDao.deleteBySeasonId(season)
            App.getDatabase().episodeDao.insertEpisodes(data.episodes)
            loadSortedEpisodes()
        } else {
            // Only an "Invalid season" message (any case) clears the cached rows; every failed
            // response still closes the activity.
            if (data.message.equals("Invalid season", true)) {
                App.getDatabase().episodeDao.deleteBySeasonId(season)
            }

            lifecycleScope.launch(Dispatchers.Main) {
                binding.message.visibility = View.VISIBLE
                finish()
            }
        }
    }

    companion object Launcher {
        /**
         * The extra keys must match the "season" and "title" keys read in onCreate; without
         * "season" the activity finishes at once.
         */
        fun createIntent(context: Context, season: Int, titleId: Int): Intent {
            val intent = Intent(context, SeasonActivity::class.java)
            intent.putExtra("season", season)
            intent.putExtra("title", titleId)
            return intent
        }
    }
//endregion methods for fetching episodes by season id and setting it to episodes adapter

}
