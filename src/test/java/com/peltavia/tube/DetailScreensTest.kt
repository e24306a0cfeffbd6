/*
 * Opens DetailActivity, MovieDetailActivity and SeasonActivity through their createIntent
 * factories under Robolectric. It checks what they show, which activities they start, which rows
 * they cache or delete, and which requests reach the BackendServer. Each test starts with a
 * cleared database, no saved user and ascending sort order, and records the server's call count so
 * sent() sees only its own requests. Expected data is read from the server's own records and
 * parsed with Gson into the app's models, so titles, ids and images match the rows the screens
 * fetch. The helpers read pager tab titles, Glide's load target, list rows and bottom-sheet menu
 * entries.
 */
package com.peltavia.tube

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.peltavia.tube.activities.DetailActivity
import com.peltavia.tube.activities.HomeActivity
import com.peltavia.tube.activities.LoginActivity
import com.peltavia.tube.activities.MovieDetailActivity
import com.peltavia.tube.activities.SeasonActivity
import com.peltavia.tube.activities.VideoPlayerActivity
import com.peltavia.tube.activities.YoutubeVideoListActivity
import com.peltavia.tube.model.AnimeModel
import com.peltavia.tube.model.EpisodeModel
import com.peltavia.tube.model.SeasonModel
import com.peltavia.tube.model.UserModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import stubs.server.BackendServer
import java.io.File
import unnamed.BindingAdapter
import unnamed.EditTextDialog
import unnamed.EpisodeAdapter
import unnamed.EpisodeListFragment
import unnamed.VideosFragment

/** The anime detail, movie detail and season screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DetailScreensTest {
    /**
     * One test replaces it with a server of its own. sent() and the record helpers read whichever
     * server is assigned at the time.
     */
    private lateinit var server: BackendServer
    /**
     * An index into server.calls(). Entries before it come from earlier tests.
     */
    private var callsBefore = 0
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = App.getDatabase()

    @Before
    fun freshState() {
        server = TestSupport.startBackend()
        // Taken at setup, so every request the test causes falls after this index.
        callsBefore = server.calls().size
        // Tables are cleared on the IO dispatcher, off the main looper.
        runBlocking(Dispatchers.IO) { db.clearAllTables() }
        // Also runs as @After, so a test never starts with a user or sort order left over in the
        // preferences.
        forgetPreferences()
    }

    // The preferences object outlives the App of a test: no user or sort order is left to the next.
    @After
    fun forgetPreferences() {
        // Clears the saved user, so the default state is logged out.
        App.app.helper.saveUser(null)
        // "ASC" is the order the season tests expect first: 1001, 1002, 1003.
        App.app.helper.sortOrder = "ASC"
    }

    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * Callers pass paths without the "mobile/" prefix, which is added here before matching the
     * recorded "path" field.
     */
    private fun sent(path: String) = server.calls().drop(callsBefore).filter { it["path"] == "mobile/$path" }

    // Rows as the stand-in serves them (stubs/data/backend), read into the app's models.
    private fun anime(id: Int) = Gson().fromJson(server.state().records("anime").first { it["anime_id"].asInt == id }, AnimeModel::class.java)
    /**
     * Anime records are matched on the field anime_id and season records on seasonId.
     */
    private fun season(id: Int) = Gson().fromJson(server.state().records("seasons").first { it["seasonId"].asInt == id }, SeasonModel::class.java)
    /**
     * Episodes and users come through the server state's own lookups rather than a record filter.
     */
    private fun episode(id: Int) = Gson().fromJson(server.state().episode(id), EpisodeModel::class.java)
    private fun user(id: Int) = Gson().fromJson(server.state().user(id), UserModel::class.java)

    /**
     * Stores the server's rows for the given ids, so the screen opens on the same data it will
     * later fetch.
     */
    private fun storeAnime(vararg ids: Int) = io { db.animeDao.insertAnimeList(ids.map { anime(it) }) }
    private fun storeEpisodes(vararg episodes: EpisodeModel) = io { db.episodeDao.insertEpisodes(episodes.toList()) }
    private fun stored(videoId: Int): EpisodeModel? = io { db.episodeDao.getEpisodeByVideoId(videoId) }

    /**
     * setup() brings the activity to the resumed state before it is returned.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent): T = Robolectric.buildActivity(type, intent).setup().get()

    private fun openDetail(animeId: Int, backToHome: Boolean = false): DetailActivity {
        val intent = DetailActivity.createIntent(app, animeId)
        // The back_to_home extra makes back start HomeActivity, as backGoesHomeOnlyWhenAskedTo
        // checks.
        if (backToHome) intent.putExtra("back_to_home", true)
        return start(DetailActivity::class.java, intent)
    }

    /** Waits until this test's [calls]th seasons call has come back (the subscribe button shows again). */
    private fun DetailActivity.settle(calls: Int = 1) = assertTrue(TestSupport.waitFor {
        // Done when at least `calls` seasons requests were sent in this test,
        // DetailActivity.isLoading() is false and the subscribe button (rating) is visible.
        // isLoading is called on the class, not on this activity.
        sent("anime/get_seasons_2").size >= calls && !DetailActivity.isLoading() && binding.rating.visibility == View.VISIBLE
    })

    private fun DetailActivity.tabTitles(): List<String> {
        // Without a pager adapter there are no tabs yet, and the empty list lets waits keep
        // polling.
        val tabs = binding.vPager.adapter ?: return emptyList()
        return (0 until tabs.count).map { tabs.getPageTitle(it).toString() }
    }

    /**
     * Moves the pager to the tab with this title and returns its index, which is -1 when the title
     * is missing.
     */
    private fun DetailActivity.tab(title: String) = tabTitles().indexOf(title).also { binding.vPager.currentItem = it }

    private fun startedNext(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    private fun playedVideoId(intent: Intent?): Int {
        assertEquals(VideoPlayerActivity::class.java.name, intent?.component?.className)
        // The player gets the episode as a JSON string extra, so its videoId is read back through
        // Gson.
        return Gson().fromJson(intent!!.getStringExtra("episode"), EpisodeModel::class.java).videoId
    }

    /** The URL Glide was asked to load into the view. */
    private fun imageUrl(view: ImageView): Any? =
        view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)?.let { ReflectionHelpers.getField<Any>(it, "model") }

    /**
     * Null while the row has no bound view holder, for example when it is off screen.
     */
    private fun RecyclerView.row(position: Int): View? = findViewHolderForAdapterPosition(position)?.itemView

    /**
     * Depth-first search for the first view of the given type in the tree, checking a view before
     * its children.
     */
    private fun <T : View> find(root: View, type: Class<T>): T? {
        if (type.isInstance(root)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type)?.let { return it }
        return null
    }

    /** Taps an entry of the bottom-sheet menu that is showing. */
    private fun chooseFromMenu(position: Int): List<String> {
        // The first ListView in the latest dialog's window holds the menu entries.
        val list = find(ShadowDialog.getLatestDialog().window!!.decorView, ListView::class.java)!!
        // The titles are read before the click and returned, so callers can assert which choices
        // were offered.
        val titles = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        // A null view is passed; the list's item-click listener still gets the position and id.
        list.performItemClick(null, position, position.toLong())
        return titles
    }

    // ---------------------------------------------------------------- DetailActivity

    @Test
    fun detailShowsTheAnimeAndReplacesItsSeasonsFromTheServer() {
        storeAnime(3)
        // Season 399 is a stale cached row of anime 3, while season 101 is used only to show that
        // other seasons stay.
        val stale = SeasonModel().apply { seasonId = 399; animeId = 3; type = 1; title = "Old" }
        io { db.seasonDao.insertSeasonList(listOf(stale, season(101))) }

        val detail = openDetail(3)
        // The tabs can show before the seasons' answer is stored.
        detail.settle()
        // The wait ends once all four tabs exist: Overview, Videos, Seasons and Movies.
        assertTrue(TestSupport.waitFor { detail.tabTitles().size == 4 })

        assertFalse(detail.isFinishing)
        assertEquals("Moonfield Academy", detail.binding.actionBarName.text.toString())
        assertEquals(anime(3).image, imageUrl(detail.binding.image))
        assertEquals(listOf("Overview", "Videos", "Seasons", "Movies"), detail.tabTitles())
        // single() also asserts that exactly one seasons call, for anime_id 3, was sent.
        assertEquals("3", sent("anime/get_seasons_2").single()["anime_id"])
        // This anime's cached seasons were replaced (another anime's stay), and the movie's episode was stored.
        assertNull(io { db.seasonDao.getSeason(399) })
        // Season 301 was written from the server's answer that replaced the anime's cached
        // seasons.
        assertNotNull(io { db.seasonDao.getSeason(301) })
        assertNotNull(io { db.seasonDao.getSeason(101) })
        // Episode 1011 belongs to the movie season and arrives with the seasons answer.
        assertEquals("Summer Recital", stored(1011)?.title)
    }

    @Test
    fun theSeasonsAndMoviesTabsListTheStoredSeasonsAndOpenThem() {
        storeAnime(3)
        val detail = openDetail(3)
        assertTrue(TestSupport.waitFor { detail.tabTitles().size == 4 })

        fun grid(title: String): RecyclerView? {
            val index = detail.tab(title)
            // The pager may have created the fragment before its view. takeIf then yields null, so
            // waits keep polling.
            return ((detail.binding.vPager.adapter as unnamed.SectionsPagerAdapter).getItem(index) as EpisodeListFragment)
                .takeIf { it.view != null }?.binding?.recyclerView
        }
        @Suppress("UNCHECKED_CAST")
        fun RecyclerView.seasonIds() = (adapter as BindingAdapter<SeasonModel>).items.map { it.seasonId }

        assertTrue(TestSupport.waitFor { grid("Seasons")?.row(0) != null })
        // The anime's seasons split across the tabs: 301 under Seasons and 302 under Movies.
        assertEquals(listOf(301), grid("Seasons")!!.seasonIds())
        grid("Seasons")!!.row(0)!!.performClick()
        val seasonIntent = startedNext(detail)!!
        assertEquals(SeasonActivity::class.java.name, seasonIntent.component?.className)
        assertEquals(301, seasonIntent.getIntExtra("season", 0))
        // SeasonActivity gets the season id under "season" and the anime id, 3, under "title".
        assertEquals(3, seasonIntent.getIntExtra("title", 0))

        assertTrue(TestSupport.waitFor { grid("Movies")?.row(0) != null })
        assertEquals(listOf(302), grid("Movies")!!.seasonIds())
        grid("Movies")!!.row(0)!!.performClick()
        val movieIntent = startedNext(detail)!!
        assertEquals(MovieDetailActivity::class.java.name, movieIntent.component?.className)
        assertEquals(302, movieIntent.getIntExtra("season_id", 0))
        // The movie title is the anime title and the season title joined by ": ".
        assertEquals("Moonfield Academy: Summer Recital", movieIntent.getStringExtra("title"))
        assertEquals(season(302).image, movieIntent.getStringExtra("image"))
    }

    @Test
    fun theSeasonsTabListsItsSeasonsAgainWhenItsPageIsBuiltAgain() {
        storeAnime(3)
        val detail = openDetail(3)
        assertTrue(TestSupport.waitFor { detail.tabTitles().size == 4 })
        // The fragment object is kept, so the same instance can be checked after its view is
        // destroyed and rebuilt.
        val seasons = (detail.binding.vPager.adapter as unnamed.SectionsPagerAdapter).getItem(detail.tab("Seasons")) as EpisodeListFragment
        assertTrue(TestSupport.waitFor { seasons.view != null && seasons.binding.recyclerView.row(0) != null })

        // Two pages away the pager drops the tab's view; back on the tab the view is built anew.
        detail.tab("Overview")
        // Overview is two pages from Seasons. With ViewPager's default of one page kept on each
        // side, the Seasons view is destroyed.
        assertTrue(TestSupport.waitFor { seasons.view == null })
        detail.tab("Seasons")
        assertTrue(TestSupport.waitFor { seasons.view != null && seasons.binding.recyclerView.row(0) != null })
    }

    @Test
    fun theVideosTabShowsTheHandedEpisodesAndRefreshesFromTheAnimesVideos() {
        storeAnime(3)
        val detail = openDetail(3)
        detail.settle()
        val videos = (detail.binding.vPager.adapter as unnamed.SectionsPagerAdapter).getItem(detail.tab("Videos")) as VideosFragment
        @Suppress("UNCHECKED_CAST")
        fun shown() = (videos.view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter as? BindingAdapter<EpisodeModel>)?.items?.map { it.videoId }

        // The seasons call's episodes: the series, not the movie.
        assertTrue(TestSupport.waitFor { shown() == listOf(1009, 1010) })
        // The episodes came with the seasons answer, so no separate videos request was made.
        assertTrue(sent("anime/get_anime_videos").isEmpty())

        // A pull to refresh asks for the anime's videos from the start.
        val swipe = videos.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        // The listener is read from SwipeRefreshLayout's private field and called directly,
        // standing in for a pull gesture.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(swipe, "mListener").onRefresh()
        // The videos request adds 1011, the movie's episode, after 1009 and 1010.
        assertTrue(TestSupport.waitFor { shown() == listOf(1009, 1010, 1011) })
        assertEquals("3", sent("anime/get_anime_videos").single()["anime_id"])
        assertEquals("0", sent("anime/get_anime_videos").single()["last_video_id"])
    }

    @Test
    fun anAnimeTheServerCallsInvalidIsDroppedWithItsEpisodes() {
        val gone = AnimeModel().apply { animeId = 99; title = "Withdrawn" }
        io { db.animeDao.insertAnimeList(listOf(gone, anime(1))) }
        // Episode 9901 belongs to anime 99; episode 1001 belongs to anime 1 and must survive.
        storeEpisodes(EpisodeModel().apply { videoId = 9901; animeId = 99; seasonId = 9900 }, episode(1001))

        val detail = openDetail(99)

        // The server does not know anime 99, so the screen finishes. The anime and its episodes
        // are deleted, while anime 1 and episode 1001 stay.
        assertTrue(TestSupport.waitFor { detail.isFinishing })
        assertNull(io { db.animeDao.getAnime(99) })
        assertNull(stored(9901))
        assertNotNull(io { db.animeDao.getAnime(1) })
        assertNotNull(stored(1001))
    }

    @Test
    fun subscribingLoggedOutAsksToLogIn() {
        storeAnime(2)
        val detail = openDetail(2)
        detail.settle()

        // The rating view serves as the subscribe button. Logged out, it opens a dialog instead of
        // sending a request.
        detail.binding.rating.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.btn_yes).performClick()

        val login = shadowOf(detail).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, login.intent.component?.className)
        // The login screen is started with request code 5.
        assertEquals(5, login.requestCode)
        assertTrue(sent("anime/subscribe_anime").isEmpty())
    }

    @Test
    fun subscribingLoggedInMarksTheAnimeAndTheSecondTapUnsubscribes() {
        // User 2 is logged in, and anime 2 starts unsubscribed, so the button shows the subscribe
        // text.
        App.app.helper.saveUser(user(2))
        storeAnime(2)
        val detail = openDetail(2)
        detail.settle()
        val subscribe = detail.getString(R.string.subscribeWithBell)
        val subscribed = detail.getString(R.string.subscribed)
        assertEquals(subscribe, detail.binding.rating.text.toString())

        detail.binding.rating.performClick()
        assertTrue(TestSupport.waitFor { detail.binding.rating.text.toString() == subscribed })
        assertTrue(2 in server.state().subscriptionsOf(2))
        // The local row is marked with the user's id as well as the server's list.
        assertEquals(2, io { db.animeDao.getAnime(2) }!!.subscribedUserId)
        // The subscribe call sends type "1"; the second tap below sends type "0".
        assertEquals("1", sent("anime/subscribe_anime").last()["type"])

        detail.binding.rating.performClick()
        assertTrue(TestSupport.waitFor { detail.binding.rating.text.toString() == subscribe })
        assertFalse(2 in server.state().subscriptionsOf(2))
        // `?: 0` accepts either null or 0 in subscribedUserId after unsubscribing.
        assertEquals(0, io { db.animeDao.getAnime(2) }!!.subscribedUserId ?: 0)
        assertEquals("0", sent("anime/subscribe_anime").last()["type"])
    }

    @Test
    fun withoutTheSplitsTheDetailIsTheOverviewAndAVideoSearch() {
        // isSplitsReady is set false on the App by reflection. Without it, the screen makes no
        // seasons call and shows one tab.
        ReflectionHelpers.setField(App.app, "isSplitsReady", false)
        storeAnime(1)
        val detail = openDetail(1)
        assertTrue(TestSupport.waitFor { detail.binding.rating.visibility == View.VISIBLE && detail.tabTitles().isNotEmpty() })

        assertEquals(listOf("Overview"), detail.tabTitles())
        assertEquals(View.GONE, detail.binding.tabLayout.visibility)
        assertTrue(sent("anime/get_seasons_2").isEmpty())
        assertEquals(View.VISIBLE, detail.binding.floatingPlayButton.visibility)
        detail.binding.floatingPlayButton.performClick()
        val search = startedNext(detail)!!
        assertEquals(YoutubeVideoListActivity::class.java.name, search.component?.className)
        // The play button searches for videos by the anime's title.
        assertEquals("Starlit Harbor", search.getStringExtra("anime_title"))
    }

    @Test
    fun backGoesHomeOnlyWhenAskedTo() {
        storeAnime(1)
        // This instance is opened with back_to_home, so back starts HomeActivity and finishes.
        val fromLink = openDetail(1, backToHome = true)
        fromLink.settle()
        fromLink.onBackPressed()
        assertEquals(HomeActivity::class.java.name, startedNext(fromLink)?.component?.className)
        assertTrue(fromLink.isFinishing)

        val fromList = openDetail(1)
        // calls = 2 because the first openDetail in this test already sent one seasons call.
        // Settling waits for this screen's own call.
        fromList.settle(calls = 2)
        assertFalse(fromList.isFinishing)
        // A tap on the background image closes the screen without starting home.
        fromList.binding.backgroundImage.performClick()
        assertNull(startedNext(fromList))
        assertTrue(fromList.isFinishing)
    }

    // ---------------------------------------------------------------- MovieDetailActivity

    @Test
    fun movieDetailShowsTheSeasonsEpisodeFromTheTableAndPlaysIt() {
        storeAnime(3)
        storeEpisodes(episode(1011))
        val movie = season(302)
        // The season's episode, 1011, is already stored, so the screen reads it from the table.
        val screen = start(MovieDetailActivity::class.java, MovieDetailActivity.createIntent(app, 302, movie.title!!, movie.image!!))
        val description = screen.findViewById<TextView>(R.id.description)
        assertTrue(TestSupport.waitFor { description.text.isNotEmpty() })

        assertEquals("Moonfield Academy: Summer Recital", screen.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Moonfield Academy", screen.findViewById<TextView>(R.id.action_bar_name).text.toString())
        assertEquals(episode(1011).description, description.text.toString())
        assertEquals(episode(1011).image, imageUrl(screen.findViewById(R.id.image)))
        screen.findViewById<View>(R.id.play_button).performClick()
        // Play starts VideoPlayerActivity with episode 1011.
        assertEquals(1011, playedVideoId(startedNext(screen)))
    }

    @Test
    fun movieDetailUsesTheEpisodeItIsGivenAndClosesWithNone() {
        storeAnime(4)
        // The episode is not in the table and has no image of its own: the anime's image stands in.
        val given = episode(1012).apply { image = null }
        // Season 401 gets an empty image string and the given episode, which has no image, so
        // anime 4's image is shown.
        val screen = start(MovieDetailActivity::class.java, MovieDetailActivity.createIntent(app, 401, "Crimson Orchard", "", given))
        val description = screen.findViewById<TextView>(R.id.description)
        assertTrue(TestSupport.waitFor { description.text.isNotEmpty() })
        assertEquals(given.description, description.text.toString())
        assertEquals(anime(4).image, imageUrl(screen.findViewById(R.id.image)))
        screen.findViewById<View>(R.id.play_button).performClick()
        assertEquals(1012, playedVideoId(startedNext(screen)))

        // Season 402 has no episode in the table and none in the intent, so the screen finishes.
        val empty = start(MovieDetailActivity::class.java, MovieDetailActivity.createIntent(app, 402, "Nothing", ""))
        assertTrue(TestSupport.waitFor { empty.isFinishing })
    }

    @Test
    fun movieDetailShowsTheImageItIsGivenWhenTheEpisodeAndItsAnimeHaveNone() {
        io { db.animeDao.insertAnimeList(listOf(anime(3).apply { image = null })) }
        val bare = episode(1011).apply { image = null }
        storeEpisodes(bare)
        val movie = season(302)
        for (intent in listOf(MovieDetailActivity.createIntent(app, 302, movie.title!!, movie.image!!),
                MovieDetailActivity.createIntent(app, 302, movie.title!!, movie.image!!, bare))) {
            val screen = start(MovieDetailActivity::class.java, intent)
            assertTrue(TestSupport.waitFor { screen.findViewById<TextView>(R.id.description).text.isNotEmpty() })
            assertEquals(movie.image, imageUrl(screen.findViewById(R.id.image)))
        }
    }

    // ---------------------------------------------------------------- SeasonActivity

    private fun openSeason(seasonId: Int, animeId: Int) = start(SeasonActivity::class.java, SeasonActivity.createIntent(app, seasonId, animeId))

    /**
     * The episode list of the season screen.
     */
    private fun SeasonActivity.list() = findViewById<RecyclerView>(R.id.recycler_view)

    /** The video ids the list shows; 0 is the sort header. */
    private fun SeasonActivity.shown(): List<Int> {
        val adapter = list().adapter as EpisodeAdapter
        // Every position, the header included, must yield an episode, or the !! fails.
        return (0 until adapter.itemCount).map { adapter.getEpisode(it)!!.videoId }
    }

    @Test
    fun seasonShowsItsEpisodesRefreshedFromTheServerAndPlaysTheFirst() {
        storeAnime(1)
        io { db.seasonDao.insertSeasonList(listOf(season(101))) }
        // Episode 1099 is a stale cached row of season 101; episode 1004 is in another season and
        // must stay.
        val gone = EpisodeModel().apply { videoId = 1099; animeId = 1; seasonId = 101; episode = 9; title = "Dropped" }
        storeEpisodes(gone, episode(1004))

        val screen = openSeason(101, 1)
        // The server's three episodes follow the header, in ascending order.
        assertTrue(TestSupport.waitFor { screen.shown() == listOf(0, 1001, 1002, 1003) })

        assertEquals("Starlit Harbor", screen.findViewById<TextView>(R.id.anime_title).text.toString())
        assertEquals("Starlit Harbor", screen.findViewById<TextView>(R.id.season_title).text.toString())
        // Exactly one episodes call, for season_id 101.
        assertEquals("101", sent("anime/get_season_episodes").single()["season_id"])
        // The season's cached episodes were replaced; another season's stay.
        assertNull(stored(1099))
        assertNotNull(stored(1004))
        screen.findViewById<View>(R.id.play_button).performClick()
        // Play starts the first episode in the current order, 1001 when ascending.
        assertEquals(1001, playedVideoId(startedNext(screen)))
    }

    @Test
    fun anInvalidSeasonIsDroppedAndTheScreenCloses() {
        storeAnime(1)
        // Season 109 is unknown to the server. Episode 1901 belongs to it; episode 1001 belongs to
        // another season.
        storeEpisodes(EpisodeModel().apply { videoId = 1901; animeId = 1; seasonId = 109; title = "Lost" }, episode(1001))

        val screen = openSeason(109, 1)

        // The screen closes, episode 1901 is deleted and episode 1001 stays.
        assertTrue(TestSupport.waitFor { screen.isFinishing })
        assertNull(stored(1901))
        assertNotNull(stored(1001))
    }

    @Test
    fun theSortToggleReversesTheEpisodesAndIsKept() {
        storeAnime(1)
        val screen = openSeason(101, 1)
        assertTrue(TestSupport.waitFor { screen.shown() == listOf(0, 1001, 1002, 1003) && screen.list().row(0) != null })

        // The sort control is in the header row at position 0.
        screen.list().row(0)!!.findViewById<View>(R.id.sort).performClick()
        assertTrue(TestSupport.waitFor { screen.shown() == listOf(0, 1003, 1002, 1001) })
        // The order is saved in preferences, which is why the second screen below opens in DESC
        // too.
        assertEquals("DESC", App.app.helper.sortOrder)
        screen.findViewById<View>(R.id.play_button).performClick()
        // Once reversed, play starts the first episode shown, 1003.
        assertEquals(1003, playedVideoId(startedNext(screen)))

        val again = openSeason(101, 1)
        assertTrue(TestSupport.waitFor { again.shown() == listOf(0, 1003, 1002, 1001) })
    }

    @Test
    fun searchStartsAtTwoLetters() {
        storeAnime(1)
        val screen = openSeason(101, 1)
        assertTrue(TestSupport.waitFor { screen.shown() == listOf(0, 1001, 1002, 1003) })
        val field = screen.findViewById<TextView>(R.id.search_field)

        // "Ma" has two letters, so it filters the list to 1002 alone and drops the header.
        field.text = "Ma"
        assertTrue(TestSupport.waitFor { screen.shown() == listOf(1002) })
        // "M" is below two letters, so the full list and its header come back.
        field.text = "M"
        assertTrue(TestSupport.waitFor { screen.shown() == listOf(0, 1001, 1002, 1003) })
    }

    @Test
    fun onlyAnEpisodeAdderGetsTheNotificationMenu() {
        App.app.helper.saveUser(user(2))
        storeAnime(1)
        val screen = openSeason(101, 1)
        assertTrue(TestSupport.waitFor { screen.shown() == listOf(0, 1001, 1002, 1003) && screen.list().row(1) != null })

        // User 2's long press is tried first. waitFor(1) { false } only lets time pass, and still
        // no dialog appears.
        screen.list().row(1)!!.performLongClick()
        TestSupport.waitFor(1) { false }
        assertNull(ShadowDialog.getLatestDialog())

        // Logged in as user 1, the same long press opens the notification menu.
        App.app.helper.saveUser(user(1))
        screen.list().row(1)!!.performLongClick()
        assertTrue(TestSupport.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        // Episode 1001 has a dub, so both notifications are offered.
        assertEquals(listOf("Send SUB Notification", "Send DUB Notification"), chooseFromMenu(1))
        // Position 1 is the DUB entry, so the single request has type "dub" for video 1001.
        assertTrue(TestSupport.waitFor { sent("video/send_notification").isNotEmpty() })
        assertEquals("1001", sent("video/send_notification").single()["video_id"])
        assertEquals("dub", sent("video/send_notification").single()["type"])
        assertTrue(TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "Notification sent!" })
    }

    // ---------------------------------------------------------------- adding episodes (EpisodeListFragment)

    @Test
    fun anEpisodeAdderAddsOneEpisodeOrAllFromTheSeasonsTab() {
        // Added episodes would stay in the shared stand-in for the tests after this one: this test has its own.
        server = BackendServer.start(File("stubs/data/backend"), 0)
        callsBefore = 0
        // The api.base.url system property is set to the new server's address.
        System.setProperty("api.base.url", server.baseUrl())
        // The server is stopped in finally, so it is stopped even when an assertion fails.
        try {
            addEpisodesFromTheSeasonsTab()
        } finally {
            server.stop()
        }
    }

    private fun addEpisodesFromTheSeasonsTab() {
        // User 1 is logged in, which gives the long-press menu for adding episodes.
        App.app.helper.saveUser(user(1))
        storeAnime(5)
        val detail = openDetail(5)
        assertTrue(TestSupport.waitFor { "Seasons" in detail.tabTitles() })
        val seasons = (detail.binding.vPager.adapter as unnamed.SectionsPagerAdapter).getItem(detail.tab("Seasons")) as EpisodeListFragment
        // Anime 5's Seasons tab must show row 0, season 501, before it is long-pressed.
        assertTrue(TestSupport.waitFor { seasons.view != null && seasons.binding.recyclerView.row(0) != null })

        // Long-presses row 0, picks "Add Single Episode", types the number into the dialog
        // fragment tagged "episodeDialog", confirms, and waits until the fragment is removed.
        fun addSingle(number: String) {
            seasons.binding.recyclerView.row(0)!!.performLongClick()
            assertTrue(TestSupport.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
            assertEquals(listOf("Add Single Episode", "Add All Episodes"), chooseFromMenu(0))
            // The dialog fragment is added later than the menu click, so it is waited for by its
            // tag.
            val dialog = detail.supportFragmentManager.let { fm -> TestSupport.waitFor { fm.findFragmentByTag("episodeDialog") != null }; fm.findFragmentByTag("episodeDialog") as EditTextDialog }
            EditTextDialog.getEditText(dialog).setText(number)
            (dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertTrue(TestSupport.waitFor { detail.supportFragmentManager.findFragmentByTag("episodeDialog") == null })
        }
        // Episode numbers the server holds for season 501, sorted.
        fun episodesOf501() = server.state().records("episodes").filter { it["seasonId"].asInt == 501 }.map { it["episode"].asInt }.sorted()

        // The non-numeric entry "two" is rejected in the app with a toast, and no request is sent.
        addSingle("two")
        assertTrue(TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "Invalid episode number!" })
        assertTrue(sent("anime/add_single_episode").isEmpty())

        addSingle("2")
        assertTrue(TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "New episode added!" })
        assertEquals("501", sent("anime/add_single_episode").single()["season_id"])
        // Entering "2" gives season 501 exactly one episode, number 2.
        assertEquals(listOf(2), episodesOf501())
        // The new episode plays: it has a link of the kind the player reads, at the server's address.
        val added = server.state().records("episodes").single { it["seasonId"].asInt == 501 }
        // The link joins the server's base URL, the path media/episodes/, the new videoId and
        // sub-f.mp4.
        assertEquals(server.baseUrl() + "media/episodes/${added["videoId"].asInt}/sub-f.mp4", added["fSubUrl"].asString)

        seasons.binding.recyclerView.row(0)!!.performLongClick()
        assertTrue(TestSupport.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        // "Add All Episodes" fills the season, adding episodes 1 and 3 around the 2 added before.
        chooseFromMenu(1)
        assertTrue(TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "New episodes added!" })
        assertEquals(listOf(1, 2, 3), episodesOf501())
    }
}
