package com.peltavia.tube.activities

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltavia.tube.model.GenreListModel
import unnamed.BindingAdapter
import unnamed.GenreAdapter
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.peltavia.tube.App
import com.peltavia.tube.R
import com.peltavia.tube.model.AppConfigModel
import com.peltavia.tube.model.EpisodeModel
import com.peltavia.tube.provider.AppContentProvider
import com.peltavia.tube.response.EpisodesResponse
import com.peltavia.tube.response.isSuccessful
import com.peltavia.tube.helper.safeApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.peltavia.tube.helper.AppBillingHelper
import unnamed.AnimeRepository
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.SearchFragment
import unnamed.SubscribersFragment
import unnamed.WatchHistoryFragment
import java.util.Locale

/**
 * The launcher. It first waits for the app config (the gate that ConfigLoadCoroutine,
 * AwaitConfigCoroutine, ConfigCallback, ConfigResultHandler and ConfigRetryCallback drive), then
 * starts the app: the bottom tabs (home, catalogue, movies, subscriptions, upcoming), the catalogue
 * and genre refresh and the push-token upload; coming back to it shows the daily upgrade prompt.
 * The options menu holds the catalogue search, the genre list, the downloads, the leaderboard, the watch history and, for a
 * signed-in user, logout.
 */
class HomeActivity : CoroutineBaseActivity() {

    companion object {
        private const val STATE_TAB = "home_tab"
        private const val TAG_HISTORY = "watch_history"

        fun createIntent(context: Context): Intent {
            // Back to the running home screen rather than a second one on top of it.
            return Intent(context, HomeActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }

        /** Sends the push token of the signed-in user; TokenSentCallback marks it sent. */
        fun sendFcmToken(token: String) {
            val user = App.app.userDefault ?: return
            App.app.retrofitHelper.api.setFcmToken(user.userId, user.authToken ?: "", token)
                .enqueue(TokenSentCallback())
        }
    }

    // ---- Start-up gate (used by the Config* classes) ----

    /** Runs the gate's posted starts; nothing else posts to it, so it can be cleared as a whole. */
    val handler = Handler(Looper.getMainLooper())

    /** The "no config" dialog with its retry button; ConfigCallback dismisses it when the config comes. */
    var errorDialog: AlertDialog? = null

    private var contactSupportDialog: AlertDialog? = null
    private var started = false

    /**
     * The start ConfigResultHandler posts for 25 s after a fetch without a config: starts when a
     * config has come meanwhile, otherwise offers the retry.
     */
    val pendingStartAction = Runnable {
        if (!started) {
            if (App.getConfig() != null) triggerStartApp() else showErrorDialog()
        }
    }

    fun isStarted(): Boolean = started

    /** Starts the app once; later calls (a config listener firing again) do nothing. */
    fun triggerStartApp() {
        if (started || isFinishing) return
        started = true
        // Clearing the handler drops the gate's pending start.
        handler.removeCallbacksAndMessages(null)
        errorDialog?.dismiss()
        contactSupportDialog?.dismiss()
        findViewById<ProgressBar>(R.id.home_progress).visibility = View.GONE
        findViewById<View>(R.id.home_container).visibility = View.VISIBLE
        bottomNavigation.visibility = View.VISIBLE
        if (supportFragmentManager.findFragmentById(R.id.home_container) == null) {
            bottomNavigation.selectedItemId = selectedTab
            selectTab(selectedTab)
        }
        lifecycleScope.launch {
            AnimeListCheckCoroutine()
            GenreFetchCoroutine()
        }
        val helper = App.app.helper
        val token = helper.getFcmToken()
        if (helper.isLoggedIn() && !token.isNullOrEmpty() && !helper.isTokenSent) {
            sendFcmToken(token)
        }
    }

    /**
     * Back on the home screen (from an anime, the player, another screen): the upgrade prompt, at
     * most once a day to a user who has not bought the pro version.
     */
    override fun onRestart() {
        super.onRestart()
        if (started) AppBillingHelper.accessor.instance.promptIfDue(this)
    }

    /** The config could not be had at all: asks the user to contact support. */
    fun triggerContactSupportDialog() {
        handler.removeCallbacksAndMessages(null)
        if (started || isFinishing) return
        errorDialog?.dismiss()
        if (contactSupportDialog?.isShowing == true) return
        contactSupportDialog = AlertDialog.Builder(this)
            .setTitle(R.string.contact_support_title)
            .setMessage(R.string.contact_support_message)
            .setCancelable(false)
            .setPositiveButton(R.string.retry) { _, _ -> startGate() }
            .setNegativeButton(R.string.close_app) { _, _ -> finish() }
            .show()
    }

    private fun showErrorDialog() {
        if (started || isFinishing) return
        if (errorDialog?.isShowing == true) return
        errorDialog = AlertDialog.Builder(this)
            .setTitle(R.string.config_error_title)
            .setMessage(R.string.config_error_message)
            .setCancelable(false)
            .setPositiveButton(R.string.retry) { _, _ -> startGate() }
            .setNegativeButton(R.string.close_app) { _, _ -> finish() }
            .show()
    }

    /** Waits for the config (ConfigLoadCoroutine); the gate's classes take it from there. */
    private fun startGate() {
        if (started) return
        // The wait listens on the Realtime Database path, which only reports once started.
        AppContentProvider.ensureConfigsListener()
        AppContentProvider.ensureRealConfigs()
        lifecycleScope.launch { ConfigLoadCoroutine(this@HomeActivity) }
    }

    // ---- Tabs ----

    private lateinit var bottomNavigation: BottomNavigationView
    private var selectedTab = R.id.tab_home

    private val tabs: Map<Int, () -> Fragment> = linkedMapOf(
        R.id.tab_home to HomeFragmentSupplier,
        R.id.tab_search to SearchFragmentSupplier,
        R.id.tab_seasons to SeasonsFragmentSupplier,
        R.id.tab_subscribers to SubscribersFragmentSupplier,
        R.id.tab_upcoming to UpcomingFragmentSupplier
    )

    private fun tabTag(id: Int) = "tab_$id"

    /** Shows the tab's fragment (made on first use) and hides the others; they keep their state. */
    private fun selectTab(id: Int) {
        val supplier = tabs[id] ?: return
        selectedTab = id
        supportFragmentManager.popBackStackImmediate(TAG_HISTORY, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val transaction = supportFragmentManager.beginTransaction()
        for (other in tabs.keys) {
            if (other == id) continue
            supportFragmentManager.findFragmentByTag(tabTag(other))?.let { transaction.hide(it) }
        }
        val fragment = supportFragmentManager.findFragmentByTag(tabTag(id))
        if (fragment == null) {
            transaction.add(R.id.home_container, supplier(), tabTag(id))
        } else {
            transaction.show(fragment)
        }
        transaction.commitNow()
    }

    private fun searchFragment(): SearchFragment? =
        supportFragmentManager.findFragmentByTag(tabTag(R.id.tab_search)) as? SearchFragment

    /** Opens the catalogue tab and returns its fragment, its view made. */
    private fun openSearchTab(): SearchFragment? {
        if (!started) return null
        bottomNavigation.selectedItemId = R.id.tab_search
        selectTab(R.id.tab_search)
        return searchFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        bottomNavigation = findViewById(R.id.bottom_navigation)
        selectedTab = savedInstanceState?.getInt(STATE_TAB, R.id.tab_home) ?: R.id.tab_home
        bottomNavigation.setOnNavigationItemSelectedListener { item ->
            if (started) selectTab(item.itemId)
            started
        }
        bottomNavigation.visibility = View.GONE
        findViewById<View>(R.id.home_container).visibility = View.GONE
        startGate()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_TAB, selectedTab)
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        errorDialog?.dismiss()
        contactSupportDialog?.dismiss()
        genreDialog?.dismiss()
        super.onDestroy()
    }

    // ---- Options menu: search, genres, downloads, leaderboard, watch history ----

    private var searchItem: MenuItem? = null

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.home_menu, menu)
        searchItem = menu.findItem(R.id.action_search)
        val searchView = searchItem?.actionView as? SearchView
        searchView?.queryHint = getString(R.string.search_anime_hint)
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                openSearchTab()?.applySearchQuery(query)
                searchView.clearFocus()
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean = false
        })
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_genres -> {
                if (openSearchTab() != null) showGenreList()
            }
            R.id.action_downloads -> startActivity(DownloaderActivity.createIntent(this))
            R.id.action_leaderboard -> startActivity(Intent(this, LeaderBoardActivity::class.java))
            R.id.action_watch_history -> showWatchHistory()
            R.id.action_logout -> logout()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.action_logout)?.isVisible = App.isLoggedIn()
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Logs out: forgets the user (the subscriptions tab shows its sign-in prompt again), then
     * LogoutCoroutine drops the push instance id and the stored watch time, and the anime lose the
     * user's subscription marks.
     */
    private fun logout() {
        App.app.helper.saveUser(null)
        invalidateOptionsMenu()
        (supportFragmentManager.findFragmentByTag(tabTag(R.id.tab_subscribers)) as? SubscribersFragment)?.onLogout()
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { LogoutCoroutine() }
            AnimeRepository.refreshAnimeSubscribers()
        }
    }

    /** Closes the catalogue search box (the catalogue's filter buttons and its request prompt). */
    fun triggerSearchClick() {
        searchItem?.collapseActionView()
    }

    // ---- Genre list (the catalogue's genre button) ----

    private var genreDialog: AlertDialog? = null

    /**
     * Lists the stored genres (fetched first when none are stored) with GenreAdapter, filled by
     * LoadGenresCoroutine; a pick filters the catalogue.
     */
    fun showGenreList() {
        lifecycleScope.launch {
            if (App.getDatabase().genreDao.getAllGenres().isEmpty()) GenreFetchCoroutine()
            if (isFinishing) return@launch
            val adapter = GenreAdapter()
            LoadGenresCoroutine(adapter)
            if (adapter.itemCount == 0) {
                Toast.makeText(this@HomeActivity, R.string.generic_error, Toast.LENGTH_SHORT).show()
                return@launch
            }
            adapter.setOnItemClickListener(object : BindingAdapter.OnItemClickListener<GenreListModel> {
                override fun onItemClick(view: View, item: GenreListModel, position: Int) {
                    hideGenreList()
                    searchFragment()?.showGenreAnime(item)
                }
            })
            val list = RecyclerView(this@HomeActivity)
            list.layoutManager = LinearLayoutManager(this@HomeActivity)
            list.adapter = adapter
            genreDialog?.dismiss()
            genreDialog = AlertDialog.Builder(this@HomeActivity)
                .setTitle(R.string.genres)
                .setView(list)
                .show()
        }
    }

    fun hideGenreList() {
        genreDialog?.dismiss()
        genreDialog = null
    }

    // ---- Subscriptions tab ----

    /** The subscriptions tab's button when nothing is subscribed: go to the catalogue to pick some. */
    fun onSubscriberAction() {
        openSearchTab()
    }

    // ---- Watch history ----

    /**
     * Opens the watch history over the tabs (back closes it): the user's watch time from the
     * stored leaderboard and the watched episodes from the server.
     */
    private fun showWatchHistory() {
        if (!started || supportFragmentManager.findFragmentByTag(TAG_HISTORY) != null) return
        lifecycleScope.launch {
            val user = App.app.userDefault
            val stored = if (user == null) null else App.getDatabase().leaderBoardDao.getAllLeaderBoards()
                .firstOrNull { it.userId == user.userId }
            var seconds = stored?.totalSeconds?.toLongOrNull() ?: 0L
            if (isFinishing || supportFragmentManager.isStateSaved) return@launch
            val fragment = WatchHistoryFragment.newInstance(seconds)
            val transaction = supportFragmentManager.beginTransaction()
            supportFragmentManager.findFragmentByTag(tabTag(selectedTab))?.let { transaction.hide(it) }
            transaction.add(R.id.home_container, fragment, TAG_HISTORY)
                .addToBackStack(TAG_HISTORY)
                .commit()
            supportFragmentManager.executePendingTransactions()
            if (user == null) {
                fragment.showEpisodes(emptyList(), seconds)
                Toast.makeText(this@HomeActivity, R.string.watch_history_login, Toast.LENGTH_LONG).show()
                return@launch
            }
            if (stored == null) {
                // No stored row holds the user: the leaderboard comes from the server and is stored,
                // as LeaderBoardActivity does.
                val response = safeApi { App.app.retrofitHelper.api.getLeaderboard() }
                val items = response.getLeaderBoard()
                if (response.isSuccessful() && items.isNotEmpty()) {
                    App.getDatabase().leaderBoardDao.deleteAll()
                    App.getDatabase().leaderBoardDao.insertAll(items)
                }
                seconds = items.firstOrNull { it.userId == user.userId }?.totalSeconds?.toLongOrNull() ?: 0L
            }
            App.app.retrofitHelper.api.getHistory(user.userId, user.authToken ?: "", Locale.getDefault().language)
                .enqueue(object : Callback<EpisodesResponse> {
                    override fun onResponse(call: Call<EpisodesResponse>, response: Response<EpisodesResponse>) {
                        val body = response.body()
                        val episodes: List<EpisodeModel> = if (body.isSuccessful()) body!!.episodes else emptyList()
                        if (fragment.isAdded && fragment.view != null) fragment.showEpisodes(episodes, seconds)
                    }

                    override fun onFailure(call: Call<EpisodesResponse>, t: Throwable) {
                        if (fragment.isAdded && fragment.view != null) fragment.showEpisodes(emptyList(), seconds)
                    }
                })
        }
    }
}

// The config gate's two calls to the provider: forget the loaded config, and fetch it once more.
fun AppContentProvider.Companion.clearConfig() {
    config = null
}

fun AppContentProvider.Companion.fetchConfig(callback: (AppConfigModel?, String?) -> Unit) {
    fetchConfigNow(callback)
}
