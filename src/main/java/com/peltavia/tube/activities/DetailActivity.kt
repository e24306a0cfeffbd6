/*
 * Shows the details of one anime. onCreate reads the anime from the local database using the id in
 * the launch intent, then setupViews builds a tabbed pager of fragments and passes each one the
 * anime id in its arguments bundle. When App.isSplitsReady is true, fetchSeason asks the server
 * for the season list, replaces the stored seasons and inserts the movie episodes, and addMovieTab
 * adds the Seasons and Movies tabs only for types that have stored rows. Otherwise the tabs are
 * hidden and a play button and a banner ad are shown. The companion's loading and refreshRequired
 * flags are static, so every instance shares them.
 */
package com.peltavia.tube.activities

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.peltavia.tube.App
import com.peltavia.tube.R
import com.peltavia.tube.helper.ADHelper
import com.peltavia.tube.helper.AppUtils
import com.peltavia.tube.helper.launchStateSafeUI
import com.peltavia.tube.helper.safeApi
import com.peltavia.tube.model.AnimeModel
import com.peltavia.tube.model.EpisodeModel
import com.peltavia.tube.model.SeasonModel
import com.peltavia.tube.provider.AppContentProvider
import com.peltavia.tube.response.SeasonListResponse
import com.peltavia.tube.response.isSuccess
import com.peltavia.tube.room.AppDatabase
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.crashlytics.android.Crashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ActivityDetailBinding
import unnamed.EpisodeListFragment
import unnamed.AnimeRepository
import unnamed.GlideRequestListener
import unnamed.GlideTarget
import unnamed.OverviewFragment
import unnamed.SectionsPagerAdapter
import unnamed.VideosFragment

class DetailActivity : CoroutineBaseActivity(), View.OnClickListener {

    lateinit var binding: ActivityDetailBinding
    /**
     * Set when the launch intent carries a "back_to_home" key; onBackPressed then starts
     * HomeActivity before finishing.
     */
    private var backToHome = false

    /**
     * Reloaded from the database after a subscription change, after login and on resume; most
     * methods close the screen when it is null.
     */
    private var anime: AnimeModel? = null
    private var overviewFragment: OverviewFragment? = null
    private var progressDialog: ProgressDialog? = null
    private var seasonFragment: EpisodeListFragment? = null
    private var movieFragment: EpisodeListFragment? = null
    private var videosFragment: VideosFragment? = null
    /**
     * Mirrors the last updateSubscriptionButton result and decides the flag onClick sends: true
     * sends 0 to unsubscribe, false sends 1 to subscribe.
     */
    private var isSubscribed = false
    private var pagerAdapter: SectionsPagerAdapter? = null
    private var loginDialog: AlertDialog? = null
    /**
     * Assigned only when a season fetch succeeds while the videos fragment is attached.
     */
    var episodes: List<EpisodeModel?>? = null

    /**
     * These flags live in the companion, so they outlive any one activity instance and are shared
     * by all of them.
     */
    companion object {
        private var refreshRequired = false
        private var loading = false

        fun setRefreshRequired(refreshRequired: Boolean) {
            Companion.refreshRequired = refreshRequired
        }

        fun isRefreshRequired(): Boolean {
            return refreshRequired
        }

        fun isLoading(): Boolean {
            return loading
        }

        /** True after the last season fetch failed (no response), until a fetch succeeds. */
        fun hasError(): Boolean {
            return refreshRequired
        }

        /**
         * onCreate finishes at once when "anime_id" is absent, so a caller that wants the screen
         * must supply that key, as this builder does.
         */
        fun createIntent(context: Context, animeId: Int): Intent {
            val intent = Intent(context, DetailActivity::class.java)
            try {
                intent.putExtra("anime_id", animeId)
            } catch (e: Exception) {
                AppUtils.logMessage(e.message ?: "")
            }
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears a true value that an earlier instance may have left if it was closed in the
        // middle of a fetch.
        loading = false
        binding = DataBindingUtil.setContentView(this, R.layout.activity_detail)
        // Runs on the immediate UI dispatcher, so it starts without waiting for the next dispatch
        // when already on the main thread; setupViews runs only after the database lookup returns.
        lifecycleScope.launch(uiDispatcher.immediate) {
            // With no extras, anime stays null and setupViews closes the screen.
            if (intent?.extras == null) {
                setupViews()
                return@launch
            }
            if (intent!!.extras!!.containsKey("back_to_home"))
                backToHome = true
            if (!intent!!.extras!!.containsKey("anime_id")) {
                finish()
                return@launch
            }
            // containsKey was checked above, so this is the passed id; an id with no stored row
            // gives a null anime and the screen finishes.
            val id = intent!!.extras!!.getInt("anime_id")
            anime = App.getDatabase().animeDao.getAnime(id)
            if (anime == null) {
                finish()
                return@launch
            }
            binding.actionBarName.text = anime!!.title
            Crashlytics.log("DetailActivity#oncreate: " + anime?.title)
            setupViews()
        }
    }

    private fun setupViews() {
        applyTheme()
        // With no logged-in user, the button keeps its layout styling and a click opens the login
        // dialog instead.
        if (App.getHelper().userDefault != null) updateSubscriptionButton()
        binding.rating.setOnClickListener(this)
        overviewFragment = OverviewFragment()
        seasonFragment = EpisodeListFragment()
        movieFragment = EpisodeListFragment()
        videosFragment = VideosFragment()
        // This runs before the null check below; with a null anime, fetchSeason sees id 0 and
        // calls onBackPressed itself.
        if (App.isSplitsReady) fetchSeason()
        if (anime == null) {
            finish()
            return
        }
        val image = anime?.image
        if (!image.isNullOrEmpty()) {
            // Hides the image spinner on success. Returning false from both callbacks leaves Glide
            // to set the image, or its failure drawable, on the target as usual.
            AppUtils.loadImage(binding.image, image, object : GlideRequestListener<Drawable?> {
                override fun onResourceReady(resource: Drawable?, model: Any?, target: GlideTarget<Drawable?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    binding.imageProgress.visibility = View.GONE
                    return false
                }

                override fun onLoadFailed(e: GlideException?, model: Any?, target: GlideTarget<Drawable?>?, isFirstResource: Boolean): Boolean {
                    return false
                }
            })
        }
        // Without splits the pager holds only the overview tab, so the tab strip is hidden and the
        // button opens the video list, searched by title.
        if (!App.isSplitsReady) {
            binding.tabLayout.visibility = View.GONE
            binding.floatingPlayButton.visibility = View.VISIBLE
            binding.floatingPlayButton.setOnClickListener {
                startActivity(YoutubeVideoListActivity.factory.createIntent(this@DetailActivity,
                        anime?.title ?: "best anime"))
            }
            ADHelper.initBannerAd(this@DetailActivity)
        }
        // The tabs are linked to the pager before its adapter is assigned below.
        binding.tabLayout.setupWithViewPager(binding.vPager)
        binding.backgroundImage.setOnClickListener { onBackPressed() }
        binding.collapsingToolbar.title = ""
        binding.collapsingToolbar.setExpandedTitleColor(ContextCompat.getColor(this, R.color.white))
        pagerAdapter = SectionsPagerAdapter(supportFragmentManager)
        // Tabs appear in the order addFragment is called: overview first, then videos, then
        // whichever of seasons and movies addMovieTab appends.
        pagerAdapter?.addFragment(getString(R.string.overview), overviewFragment!!)

        //Bundle to pass anime to fragments
        val overviewBundle = Bundle()
        val movieBundle = Bundle()
        val seasonBundle = Bundle()
        val videoBundle = Bundle()
        // The videos, seasons and movies fragments all get the id under "anime", and the movies
        // one is marked by the "movie" key. The overview gets the whole model as JSON under
        // "anime_id".
        videoBundle.putInt("anime", anime!!.animeId)
        videoBundle.putBoolean("isLatest", true)
        movieBundle.putString("movie", "movie")
        movieBundle.putInt("anime", anime!!.animeId)
        seasonBundle.putInt("anime", anime!!.animeId)
        overviewBundle.putString("anime_id", Gson().toJson(anime))


        //Set bundle to fragments
        videosFragment!!.arguments = videoBundle
        overviewFragment!!.arguments = overviewBundle
        seasonFragment!!.arguments = seasonBundle
        movieFragment!!.arguments = movieBundle
        binding.vPager.adapter = pagerAdapter
        if (App.isSplitsReady) {
            pagerAdapter?.addFragment(getString(R.string.videos), videosFragment!!)
            pagerAdapter?.notifyDataSetChanged()
            // This first call builds tabs from seasons already stored; fetchSeason calls it again
            // after it refreshes them.
            addMovieTab()
        }
    }

    /**
     * Counts the stored seasons of type 1 and type 2 and appends a Seasons or Movies tab for each
     * type that has at least one row. For example, 3 type-1 rows and 0 type-2 rows add only
     * Seasons. The isAdded check keeps a repeat call from adding an attached fragment twice. If
     * either count query throws, no tab is added.
     */
    private fun addMovieTab() {
        Crashlytics.log("DetailActivity#addMovieTab")
        lifecycleScope.launch {
            if(anime ==null) return@launch

            val noSeasons: Boolean
            val noMovies: Boolean
            try{
                noSeasons = anime?.let { App.getDatabase().seasonDao.countSeasonsByType(it.animeId, 1) <= 0 } ?: true
                noMovies = anime?.let { App.getDatabase().seasonDao.countSeasonsByType(it.animeId, 2) <= 0 } ?: true
            }catch (ignored: Exception){
                return@launch
            }
            // The adapter changes run on the UI dispatcher, apart from the database counts above.
            withContext(uiDispatcher) {
                if (!noSeasons) if (seasonFragment != null && !seasonFragment!!.isAdded) {
                    Crashlytics.log("DetailActivity#addSeasonFragment")
                    pagerAdapter?.addFragment(getString(R.string.seasons), seasonFragment!!)
                }
                if (!noMovies) if (movieFragment != null && !movieFragment!!.isAdded) {
                    Crashlytics.log("DetailActivity#addMovieFragment")
                    pagerAdapter?.addFragment(getString(R.string.movies), movieFragment!!)
                }
                pagerAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Only the rating view has this listener. With no logged-in user it shows a login dialog,
     * whose login button starts LoginActivity with request code 5; onActivityResult handles that
     * code.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.rating) {
            if (App.getHelper().userDefault == null) {
                val alertDialogserBuilder = AlertDialog.Builder(this@DetailActivity)
                val dialogView = LayoutInflater.from(this@DetailActivity).inflate(R.layout.alert_login, null)
                val loginBtn = dialogView.findViewById<View>(R.id.btn_yes) as Button
                val cancelBtn = dialogView.findViewById<View>(R.id.btn_cancel) as Button
                loginBtn.setOnClickListener {
                    startActivityForResult(Intent(this@DetailActivity,
                            LoginActivity::class.java), 5)
                    loginDialog!!.dismiss()
                }
                cancelBtn.setOnClickListener { loginDialog!!.dismiss() }
                alertDialogserBuilder.setView(dialogView)
                loginDialog = alertDialogserBuilder.create()
                loginDialog?.show()

            } else if (isSubscribed) {
                toggleSubscription(0)
            } else {
                toggleSubscription(1)
            }
        }
    }

    /**
     * A flag of 1 subscribes and 0 unsubscribes. The request runs in GlobalScope, not the activity
     * scope, so UI work goes through launchStateSafeUI. On success with data, all stored
     * subscriptions are cleared and replaced by the server's list, then the anime is read again so
     * subscribedUserId matches. The dialog is dismissed whether or not the request succeeded.
     */
    private fun toggleSubscription(flag: Int) {
        var message = getString(R.string.subscribing)
        if (flag == 0) message = getString(R.string.unsubscribing)
        // Indeterminate and cancelable; it is kept in a field so onStop can dismiss it.
        progressDialog = ProgressDialog.show(this@DetailActivity, null, message, true, true)
        GlobalScope.launch {
            val response = safeApi({ App.getHelper().retrofitHelper.api.subscribeAnime(anime!!.animeId, flag) })
            if(response.isSuccess() && response.data !=null){
                App.getDatabase().animeDao.clearSubscriptions()
                AnimeRepository.updateAnimeSubscribesInDb(response.data!!)
                anime = App.getDatabase().animeDao.getAnime(anime!!.animeId)
                launchStateSafeUI {
                    updateSubscriptionButton()
                }
            }
            launchStateSafeUI { progressDialog?.dismiss() }
        }
    }

    /**
     * Shows the progress bar first, and every branch below ends it through finishLoading, except
     * the early returns for a missing id and for missing config.
     */
    private fun fetchSeason() {
        showLoading()
        val animeId = if(anime ==null) 0 else anime!!.animeId
        if(animeId<1){
            onBackPressed()
            return
        }
        // A null config starts a config fetch, then this method runs again from the top once
        // config arrives. If no config comes back, the screen shows an error toast and closes.
        if (AppContentProvider.config == null) { //Config data isn't ready
            AppContentProvider.fetchConfigNow { config, rawResponse ->
                if (config != null) {
                    fetchSeason()
                } else {
                    Toast.makeText(this@DetailActivity, "Error fetching server data. Please check your internet connection and try again later!", Toast.LENGTH_LONG).show()
                    finish()
                }
            }
            return
        }

        lifecycleScope.launch {
            val response: SeasonListResponse? = safeApi({ App.getHelper().retrofitHelper.api.getSeasons(if(anime ==null) 0 else anime!!.animeId) })
            if (anime == null) {
                finish()
                return@launch
            }
            // A null response is treated as no answer: refreshRequired is set and
            // finishLoading(true) lets the fragments show their failed state.
            if (response==null) {
                setRefreshRequired(true)
                finishLoading(true)
                return@launch
            }
            if (!response.isSuccess()) {
                // The message check ignores case. For an anime the server rejects, its stored
                // episodes and anime row are deleted and the screen closes.
                if (response.message.equals("Invalid Anime", true)) {
                    App.getDatabase().episodeDao.deleteByAnimeId(anime!!.animeId)
                    App.getDatabase().animeDao.deleteAnime(anime!!.animeId)
                    finish()
                    finishLoading(false)
                    setRefreshRequired(false)
                    return@launch
                }
                finishLoading(false)
                setRefreshRequired(false)
                return@launch
            }
            // Seasons are deleted before the insert, so seasons the server no longer returns don't
            // stay in the database.
            App.getDatabase().seasonDao.deleteSeasonsByAnimeId(anime!!.animeId)
            App.getDatabase().seasonDao.insertSeasonList(response.data)
            val iterator: Iterator<SeasonModel> = response.data.iterator()
            while (iterator.hasNext()) {
                val season = iterator.next()
                // Type 2 seasons are movies; their episodes are stored directly
                if (season.type == 2) App.getDatabase().episodeDao.insertEpisodes(season.episodes)
            }
            // The episodes are handed over only while the videos fragment is attached.
            if (videosFragment!!.isAdded) {
                episodes = response.episodes
                videosFragment!!.setEpisodes(response.episodes)
            }
            addMovieTab()
            finishLoading(false)
            setRefreshRequired(false)
        }
    }

    private fun showLoading() {
        loading = true
        binding.progress.visibility = View.VISIBLE
        binding.rating.visibility = View.GONE
    }

    /**
     * loadFailed goes to both attached fragments: the videos fragment's refreshing state and the
     * seasons fragment's empty state.
     */
    private fun finishLoading(loadFailed: Boolean) {
        loading = false
        binding.progress.visibility = View.GONE
        binding.rating.visibility = View.VISIBLE
        if (videosFragment != null && videosFragment!!.isAdded) videosFragment!!.setRefreshing(loadFailed)
        if (seasonFragment != null && seasonFragment!!.isAdded) seasonFragment!!.updateEmptyState(loadFailed)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 5 matches the login started from onClick; after a successful login the anime is
        // read again so the button shows the stored subscription.
        if (resultCode == RESULT_OK && requestCode == 5) {
            lifecycleScope.launch {
                anime = App.getDatabase().animeDao.getAnime(anime!!.animeId)
                updateSubscriptionButton()
            }
        }
    }

    private fun updateSubscriptionButton() {
        if (anime == null) {
            finish()
            return
        }
        // A null subscribedUserId counts as 0, which means not subscribed.
        if((anime?.subscribedUserId ?: 0) >0){
            isSubscribed = true
            binding.rating.setText(R.string.subscribed)
            binding.rating.setBackgroundColor(ContextCompat.getColor(this, R.color.color_yellow))
            binding.rating.setTextColor(ContextCompat.getColor(this, R.color.light_text))
        }else{
            isSubscribed = false
            FirebaseMessaging.getInstance().b("anime" + anime!!.animeId)
            binding.rating.setText(R.string.subscribeWithBell)
            binding.rating.setBackgroundColor(ContextCompat.getColor(this, R.color.light_text))
            binding.rating.setTextColor(ContextCompat.getColor(this, R.color.statusBarColorLight))
        }
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            val loaded = anime != null
            if (anime != null) anime = App.getDatabase().animeDao.getAnime(anime!!.animeId)
            // The first resume comes before onCreate's read is back: no anime yet (setupViews sets the button).
            if (loaded) updateSubscriptionButton()
            // Without splits fetchSeason never runs, so this is what hides the progress bar and
            // shows the button again.
            if (!App.isSplitsReady) finishLoading(false)
        }
    }

    private fun applyTheme() {
        val isDarkTheme = App.getHelper().prefs.isDarkMode
        val darkSecondaryColor = if (isDarkTheme) R.color.darkBackground else R.color.lightSecondaryColor
        val bgColor = if (isDarkTheme) R.color.darkBackground else R.color.statusBarColorLight
        // The status bar color can only be set from Lollipop on; on older versions only the views
        // below are tinted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) window.statusBarColor = resources.getColor(darkSecondaryColor)
        binding.tabLayout.setBackgroundResource(darkSecondaryColor)
        binding.collapsingToolbar.setContentScrimResource(darkSecondaryColor)
        binding.vPager.setBackgroundColor(ContextCompat.getColor(this, bgColor))
        binding.image.setBackgroundColor(ContextCompat.getColor(this, bgColor))
    }

    override fun onStop() {
        super.onStop()
        // Closes a subscription dialog that is still open, so it doesn't stay over a screen that
        // is no longer visible.
        if (progressDialog != null) progressDialog!!.dismiss()
    }

    /**
     * Calls finish directly instead of super, so going back always closes the screen, optionally
     * reopening HomeActivity first.
     */
    override fun onBackPressed() {
        if (backToHome) startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }
}
