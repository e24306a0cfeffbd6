/*
 * Drives the catalogue, movies and subscriptions tabs of HomeActivity under Robolectric against a
 * BackendServer, and checks what the lists show, which intents the tabs start and which requests
 * reach the server. Before each test, freshState waits out any running list refresh, clears the
 * database and resets the preferences singleton. After that, startHome builds the activity, waits
 * until it has started and selects a bottom-navigation tab. The helpers turn adapters into id
 * lists, tap rows, type into action-bar search views, and filter the server's call log from a
 * given count onward, so each test compares only the requests it caused.
 */
package com.peltavia.tube

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.peltavia.tube.activities.AnimeRequestActivity
import com.peltavia.tube.activities.DetailActivity
import com.peltavia.tube.activities.HomeActivity
import com.peltavia.tube.activities.LoginActivity
import com.peltavia.tube.activities.MovieDetailActivity
import com.peltavia.tube.helper.PlaybackPreferences
import com.peltavia.tube.model.AnimeModel
import com.peltavia.tube.model.EpisodeWallModel
import com.peltavia.tube.model.SeasonModel
import com.peltavia.tube.model.UserModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.BackendServer
import unnamed.AnimeRepository
import unnamed.BindingAdapter
import unnamed.PagedBindingAdapter
import unnamed.SearchFragment

/**
 * The catalogue, movies and subscriptions tabs, hosted as the app hosts them: HomeActivity (the
 * launcher) waits for the config, then the test picks the tab on the bottom navigation. The data
 * comes from the backend stand-in (stubs/data/backend).
 */
@RunWith(RobolectricTestRunner::class)
class CatalogueTest {
    private lateinit var server: BackendServer
    /**
     * This is a getter, so App.getDatabase() is called on each use and the test object holds no
     * database reference between runs.
     */
    private val db get() = App.getDatabase()
    /**
     * User 1, saved by the logged-in tests. The subscription checks below expect anime 1 and 2 to
     * carry this id in subscribedUserId.
     */
    private val mira = UserModel().apply { userId = 1; authToken = "a19e04db5a28665bd06c4cf1b3d03b2a" }

    /**
     * Runs the suspending block on the IO dispatcher and blocks the test thread until it returns
     * its value. Database calls go through it so they stay off the main looper.
     */
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    @Before
    fun freshState() {
        // TestSupport.startBackend supplies the server that this test's app requests reach.
        server = TestSupport.startBackend()
        // Catalogue and movie refreshes still running from an earlier test are awaited before the
        // tables are cleared, so they cannot write rows into the emptied database afterwards.
        io {
            AnimeRepository.waitRefreshAnimeListAsync()
            AnimeRepository.waitRefreshMoviesListAsync()
            db.clearAllTables()
        }
        // The preferences object is a singleton over the first test's app: start each test afresh.
        PlaybackPreferences::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    // ---- hosting ----

    private fun startHome(tab: Int): HomeActivity {
        // setup() takes the activity through create, start and resume, but the app may still be
        // waiting for its config at that point.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The tab is switched only after isStarted turns true. Before then, the bottom
        // navigation's fragments may not exist yet.
        assertTrue("the app starts once the config is there", TestSupport.waitFor(30) { home.isStarted() })
        // Setting selectedItemId selects the item as a tap would, so the navigation listener runs
        // and shows the tab.
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = tab
        // Drains the main looper so the tab's fragment transaction has run before the fragment is
        // looked up by tag.
        shadowOf(Looper.getMainLooper()).idle()
        return home
    }

    /**
     * Tab fragments are found by the tag "tab_" plus the menu item id. The !! fails the test if
     * that tab was never added.
     */
    private fun HomeActivity.tab(id: Int) = supportFragmentManager.findFragmentByTag("tab_$id")!!
    private fun HomeActivity.catalogue() = tab(R.id.tab_search) as SearchFragment
    /**
     * listId defaults to the tab's main recycler_view. Another id picks a second list inside the
     * same tab view.
     */
    private fun HomeActivity.list(tabId: Int, listId: Int = R.id.recycler_view) = tab(tabId).requireView().findViewById<RecyclerView>(listId)

    /**
     * Maps the paged adapter's current list to ids: animeId for an AnimeModel, seasonId for a
     * SeasonModel and null for anything else. A list not yet submitted becomes [], so waits can
     * compare it before loading ends.
     */
    private fun RecyclerView.pagedIds(): List<Int?> = (adapter as PagedBindingAdapter<*>).currentList.orEmpty().map {
        when (it) {
            is AnimeModel -> it.animeId
            is SeasonModel -> it.seasonId
            else -> null
        }
    }

    private fun HomeActivity.animeShown() = list(R.id.tab_search).pagedIds()

    /**
     * Scrolls first so the row gets laid out, then waits briefly for its view holder. The !! fails
     * the click if the holder is still unbound.
     */
    private fun RecyclerView.tapRow(position: Int) {
        scrollToPosition(position)
        TestSupport.waitFor(1) { findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Types into a search box of the action bar (its menu item expanded), submitting it or not. */
    private fun HomeActivity.typeInSearchBox(itemId: Int, text: String, submit: Boolean) {
        // The toolbar is found by walking the window's view tree, and the search item is taken
        // from its menu. The item is expanded before the query is set, as a user opening the box
        // would do.
        val item = toolbar(window.decorView)!!.menu.findItem(itemId)
        item.expandActionView()
        (item.actionView as SearchView).setQuery(text, submit)
    }

    /**
     * Depth-first search for the first Toolbar: a Toolbar returns itself, a ViewGroup returns the
     * first match in its children's subtrees in child order, and any other view gives null.
     */
    private fun toolbar(view: View): Toolbar? = when (view) {
        is Toolbar -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { toolbar(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Skips the first `since` recorded calls and keeps those whose "path" field equals path. Each
     * call is a map of its request fields, such as offset and limit.
     */
    private fun listCalls(since: Int, path: String) =
        server.calls().drop(since).filter { it["path"] == path }

    // ---- catalogue ----

    @Test
    fun catalogueSyncsThenSearchesByTextAndByGenre() {
        // Taken before startHome so that the list requests made at start-up are counted too.
        val since = server.calls().size
        val home = startHome(R.id.tab_search)

        // A table under 300 rows is loaded page by page; the list is shown by popularity.
        assertTrue(TestSupport.waitFor(20) { home.animeShown() == listOf(1, 2, 3, 4, 5, 6) })
        // (HomeActivity's start and the catalogue each ask for a sync of a small table.)
        assertEquals(listOf("0" to "80"), listCalls(since, "mobile/anime/get_list").map { it["offset"] to it["limit"] }.distinct())

        // The submitted query "harbor" narrows the six anime to anime 1.
        home.typeInSearchBox(R.id.action_search, "harbor", submit = true)
        assertTrue(TestSupport.waitFor(20) { home.animeShown() == listOf(1) })

        // The genre button lists the fetched genres; picking one filters by it.
        home.catalogue().requireView().findViewById<View>(R.id.genre_fab).performClick()
        // The genre dialog is checked only once it is showing, because its genres come from a
        // fetch.
        assertTrue(TestSupport.waitFor(20) { ShadowDialog.getLatestDialog()?.isShowing == true })
        // The dialog's only RecyclerView holds the genre rows. single() fails if the layout has
        // none or more than one.
        val genres = (ShadowDialog.getLatestDialog() as AlertDialog).window!!.decorView.findViewsOf<RecyclerView>().single()
        assertTrue(TestSupport.waitFor(20) { genres.findViewHolderForAdapterPosition(3) != null })
        genres.findViewHolderForAdapterPosition(3)!!.itemView.performClick() // Drama
        // The ids are sorted, so only the set {2, 4, 6} is asserted and not the order the filter
        // shows them in.
        assertTrue(TestSupport.waitFor(20) { home.animeShown().sortedBy { it } == listOf(2, 4, 6) })

        // A tap opens the anime's page.
        home.list(R.id.tab_search).tapRow(0)
        // nextStartedActivity removes the intent from the shadow's queue, so a later call returns
        // the next started activity.
        val detail = shadowOf(home).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, detail.component?.className)
        // The extra anime_id must match the id shown at row 0, the row that was tapped.
        assertEquals(home.animeShown()[0], detail.getIntExtra("anime_id", -1))

        // Nothing found: a logged-out user, who has no dub filter either, is not offered the request.
        assertEquals(View.GONE, home.catalogue().requireView().findViewById<View>(R.id.dub).visibility)
        home.typeInSearchBox(R.id.action_search, "no such title", submit = true)
        assertTrue(TestSupport.waitFor(20) { home.animeShown().isEmpty() })
        // isShown is false when the view or any ancestor is not visible, so this holds however the
        // request prompt is hidden.
        assertFalse(home.catalogue().requireView().findViewById<View>(R.id.send_message).isShown)
    }

    @Test
    fun filtersChangeTheSetOrTheOrderAndResetUndoesThem() {
        // Logged in as user 1, the dub filter is available; the first test shows it is GONE when
        // logged out.
        App.app.helper.saveUser(mira)
        val home = startHome(R.id.tab_search)
        assertTrue(TestSupport.waitFor(20) { home.animeShown() == listOf(1, 2, 3, 4, 5, 6) })
        val view = home.catalogue().requireView()

        // Each step asserts the whole list. The dub toggle keeps 1, 2 and 6. The year toggle shows
        // all six as 6, 5, 2, 1, 3, 4. The sort toggle gives 4, 2, 3, 5, 6, 1. Reset returns to
        // the popularity order 1 to 6.
        view.findViewById<View>(R.id.dub).performClick()
        assertTrue(TestSupport.waitFor(20) { home.animeShown() == listOf(1, 2, 6) })
        view.findViewById<View>(R.id.year).performClick()
        assertTrue(TestSupport.waitFor(20) { home.animeShown() == listOf(6, 5, 2, 1, 3, 4) })
        view.findViewById<View>(R.id.sort).performClick()
        assertTrue(TestSupport.waitFor(20) { home.animeShown() == listOf(4, 2, 3, 5, 6, 1) })
        view.findViewById<View>(R.id.reset).performClick()
        assertTrue(TestSupport.waitFor(20) { home.animeShown() == listOf(1, 2, 3, 4, 5, 6) })
    }

    @Test
    fun layoutChoiceIsKeptForTheNextStart() {
        val home = startHome(R.id.tab_search)
        // A first start with fresh preferences shows the catalogue as a grid.
        assertTrue(home.list(R.id.tab_search).layoutManager is GridLayoutManager)

        home.catalogue().requireView().findViewById<View>(R.id.layout_toggle).performClick()
        assertFalse(home.list(R.id.tab_search).layoutManager is GridLayoutManager)
        // The first activity is finished, so the layout of the second start can come only from
        // what was saved.
        home.finish()

        val again = startHome(R.id.tab_search)
        assertFalse(again.list(R.id.tab_search).layoutManager is GridLayoutManager)
    }

    @Test
    fun infoDialogIsShownOnceToALoggedInUser() {
        App.app.helper.saveUser(mira)
        startHome(R.id.tab_search)
        // The latest dialog right after a logged-in start is the info dialog. Approving it
        // dismisses it, and the second start shows none.
        val info = ShadowDialog.getLatestDialog()
        assertTrue(info.isShowing)
        info.findViewById<View>(R.id.approve).performClick()
        assertFalse(info.isShowing)

        startHome(R.id.tab_search)
        // `?.isShowing == true` is false both when no dialog exists and when the last one is
        // hidden.
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)
    }

    @Test
    fun aTitleNotFoundCanBeRequested() {
        App.app.helper.saveUser(mira)
        // Request records already present are counted first, so only those added by this test are
        // compared at the end.
        val requests = server.state().records("requests").size
        val home = startHome(R.id.tab_search)
        assertTrue(TestSupport.waitFor(20) { home.animeShown().size == 6 })

        home.typeInSearchBox(R.id.action_search, "Harbor Cats", submit = true)
        val prompt = home.catalogue().requireView().findViewById<View>(R.id.send_message)
        // Both conditions sit in one wait because the empty list and the visible prompt need not
        // appear in the same frame.
        assertTrue(TestSupport.waitFor(20) { home.animeShown().isEmpty() && prompt.isShown })
        prompt.performClick()
        // The prompt starts its activity for a result, so the intent is read from
        // nextStartedActivityForResult.
        val intent = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(AnimeRequestActivity::class.java.name, intent.component?.className)

        // The request screen searches the name typed and sends the title tapped.
        val request = Robolectric.buildActivity(AnimeRequestActivity::class.java, intent).setup().get()
        // The request screen is built from the exact intent the catalogue started, so it searches
        // the name that was typed.
        val results = request.findViewById<RecyclerView>(R.id.recycler_view)
        // The search for "Harbor Cats" returns exactly one title.
        assertTrue(TestSupport.waitFor(20) { results.adapter!!.itemCount == 1 })
        results.tapRow(0)
        // Tapping the result sends the request, sets RESULT_OK and finishes. The single new server
        // record carries anime_id 9101.
        assertTrue(TestSupport.waitFor(20) { request.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(request).resultCode)
        assertEquals(listOf(9101L), server.state().records("requests").drop(requests).map { it["anime_id"].asLong })
    }

    @Test
    fun aSmallTableIsReloadedPageByPageAndALargeOneInOneRequest() {
        App.app.helper.saveUser(mira)
        // Minimal rows, an id and a placeholder title, used to fill the table before a refresh.
        fun anime(id: Int) = AnimeModel().apply { animeId = id; title = "Old $id" }
        // The ids among 1 to 6 whose stored row has subscribedUserId 1, that is, the marks user 1
        // keeps after a refresh.
        fun marked() = io { db.animeDao.getAnimesByIds((1..6).toList()) }.filter { it.subscribedUserId == 1 }.map { it.animeId }

        // Under 300 rows: pages of 80 from offset 0; rows the server no longer lists are dropped.
        io { db.animeDao.insertAnimeList(listOf(anime(99))) }
        // Noted just before the refresh, so only its own list calls are compared.
        var since = server.calls().size
        // The refresh runs on the caller's thread, and await blocks until its deferred result,
        // including the table write, is done.
        runBlocking { AnimeRepository.refreshAnimeListAsync().await() }
        // With one stored row, under the 300 limit, the refresh pages with limit 80 from offset 0.
        // The server's six rows fit in that single page.
        assertEquals(listOf("0" to "80"), listCalls(since, "mobile/anime/get_list").map { it["offset"] to it["limit"] })
        // Row 99 is not in the server's list, so the refresh deletes it.
        assertNull(io { db.animeDao.getAnime(99) })
        assertEquals(6, io { db.animeDao.countAnimes() })
        assertEquals(listOf(1, 2), marked())

        // 300 rows or more: the whole list in one request, which replaces the table.
        io { db.animeDao.insertAnimeList((1000 until 1300).map { anime(it) }) }
        // The table now holds 306 rows, the six from before plus the 300 placeholders, so the
        // count is at or above 300.
        since = server.calls().size
        runBlocking { AnimeRepository.refreshAnimeListAsync().await() }
        // At 306 rows the refresh makes a single call with offset 0 and limit 0. The table ends up
        // holding exactly the server's six anime, and user 1's marks on 1 and 2 survive.
        assertEquals(listOf("0" to "0"), listCalls(since, "mobile/anime/get_list").map { it["offset"] to it["limit"] })
        assertEquals(6, io { db.animeDao.countAnimes() })
        assertEquals(listOf(1, 2), marked())
    }

    // ---- movies ----

    @Test
    fun moviesAreFetchedWhenNoneAreStoredAndSearched() {
        val since = server.calls().size
        val home = startHome(R.id.tab_seasons)
        val grid = home.list(R.id.tab_seasons)
        // With no movies stored, the tab fetches them, and the grid shows seasons 302 and 401.
        assertTrue(TestSupport.waitFor(20) { grid.pagedIds() == listOf(302, 401) })
        // Exactly one get_recent_movies call was made, starting at offset 0.
        assertEquals(listOf("0"), listCalls(since, "mobile/anime/get_recent_movies").map { it["offset"] })

        // submit = false: the movies grid filters while the text changes, without a submit.
        home.typeInSearchBox(R.id.search_view, "moonfield", submit = false)
        assertTrue(TestSupport.waitFor(20) { grid.pagedIds() == listOf(302) })

        grid.tapRow(0)
        val movie = shadowOf(home).nextStartedActivity
        assertEquals(MovieDetailActivity::class.java.name, movie.component?.className)
        // The movie page gets a season id, 302, under season_id, not an anime id.
        assertEquals(302, movie.getIntExtra("season_id", -1))
    }

    // ---- subscriptions ----

    @Test
    fun subscriptionsAskALoggedOutUserToSignIn() {
        val home = startHome(R.id.tab_subscribers)
        val view = home.tab(R.id.tab_subscribers).requireView()
        val button = view.findViewById<TextView>(R.id.action_button)
        // The sign-in prompt can appear after the tab's first frame, so the test waits on the
        // button.
        assertTrue(TestSupport.waitFor(20) { button.isShown })
        assertEquals(home.getString(R.string.subscriber_unlogged_message), view.findViewById<TextView>(R.id.message).text.toString())
        assertEquals(home.getString(R.string.subscriber_unlogged_button), button.text.toString())

        button.performClick()
        // Login is started for a result, which is why receiveResult can answer this same intent
        // further down.
        val login = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(LoginActivity::class.java.name, login.component?.className)

        // Signed in there (the login screen marks her subscriptions once the catalogue is stored), the
        // tab shows the feed in place of the sign-in prompt.
        App.app.helper.saveUser(mira)
        // The marks need stored anime rows, so the test first waits for the catalogue to be in the
        // table.
        assertTrue(TestSupport.waitFor(20) { io { db.animeDao.countAnimes() } > 0 })
        // Finishes any list refresh still running, then marks user 1's subscriptions, as the login
        // screen does once signed in.
        io { AnimeRepository.waitRefreshAnimeListAsync(); AnimeRepository.refreshAnimeSubscribers() }
        // Delivers RESULT_OK for the login intent, and the tab replaces the sign-in prompt with
        // the feed.
        shadowOf(home).receiveResult(login, Activity.RESULT_OK, null)
        val feed = home.list(R.id.tab_subscribers)
        assertTrue(TestSupport.waitFor(20) { feed.isShown && feed.adapter!!.itemCount > 0 && !button.isShown })

        // Her subscribed anime show, and stay when another anime is stored.
        val anime = home.list(R.id.tab_subscribers, R.id.recyclerViewSL).adapter as BindingAdapter<AnimeModel>
        assertTrue(TestSupport.waitFor(20) { anime.items.map { it.animeId }.sorted() == listOf(1, 2) })
        // Set when a full-change notification leaves the items empty. This catches a reload that
        // briefly clears the subscribed anime.
        var emptied = false
        anime.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { if (anime.items.isEmpty()) emptied = true }
        })
        // Writing an unrelated anime row changes the anime table that the tab reads.
        io { db.animeDao.insertAnimeList(listOf(AnimeModel().apply { animeId = 99; title = "Later" })) }
        // waitFor returns false when its time runs out, so assertFalse means the list never went
        // empty within that span.
        assertFalse(TestSupport.waitFor(3) { emptied })
        assertEquals(listOf(1, 2), anime.items.map { it.animeId }.sorted())
    }

    @Test
    fun subscriptionsShowTheSubscribedAnimeAndTheirNewEpisodes() {
        App.app.helper.saveUser(mira)
        val since = server.calls().size
        val home = startHome(R.id.tab_subscribers)
        val anime = home.list(R.id.tab_subscribers, R.id.recyclerViewSL)
        val feed = home.list(R.id.tab_subscribers)
        // Reads a bound adapter's items through an unchecked cast, so a wrong T fails only when
        // the items are used.
        fun <T> RecyclerView.items() = (adapter as BindingAdapter<T>).items

        assertTrue(TestSupport.waitFor(20) { anime.items<AnimeModel>().map { it.animeId }.sorted() == listOf(1, 2) })
        // The first feed page, newest first. These eight videos are why the next page starts at
        // offset 8.
        val newest = listOf(1008, 1005, 1007, 1004, 1006, 1003, 1002, 1001)
        assertTrue(TestSupport.waitFor(20) { feed.items<EpisodeWallModel>().map { it.videoId } == newest })
        // The feed is kept for the next start (stored after it shows), and the next page starts
        // after what was shown once that first page has finished loading.
        val swipe = home.tab(R.id.tab_subscribers).requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout)
        // Scrolling waits until the refresh has ended and the database holds all eight videos;
        // otherwise the first page could still be loading when the next one is asked for.
        assertTrue(TestSupport.waitFor { !swipe.isRefreshing && io { db.episodeWallDao.getRecentEpisodeWalls() }.map { it.videoId }.sorted() == newest.sorted() })
        // Scrolling to index 7, the last row, triggers loading of the next page.
        feed.scrollToPosition(newest.size - 1)
        // Exactly two feed calls are expected: offset 0 for the first page and 8 for the second.
        assertTrue(TestSupport.waitFor(20) { listCalls(since, "mobile/anime/get_subscribed_recent_videos").map { it["offset"] } == listOf("0", "8") })
    }

    @Test
    fun subscriptionsAskForSignInAgainAfterLogout() {
        App.app.helper.saveUser(mira)
        val home = startHome(R.id.tab_subscribers)
        val view = home.tab(R.id.tab_subscribers).requireView()
        val button = view.findViewById<TextView>(R.id.action_button)
        // The feed showing rows confirms the logged-in state before logout.
        assertTrue(TestSupport.waitFor(20) { home.list(R.id.tab_subscribers).adapter!!.itemCount > 0 })
        // The start's catalogue sync marks her subscriptions: it ends before she logs out.
        assertTrue(TestSupport.waitFor { io { db.animeDao.countAnimes() } > 1 })
        // The running refresh is awaited so it cannot mark the anime again after the logout.
        io { AnimeRepository.waitRefreshAnimeListAsync() }

        // clickMenuItem returns true when the activity handled the logout item.
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_logout))
        assertTrue(TestSupport.waitFor(20) { button.isShown })
        assertEquals(home.getString(R.string.subscriber_unlogged_message), view.findViewById<TextView>(R.id.message).text.toString())
        assertEquals(home.getString(R.string.subscriber_unlogged_button), button.text.toString())
        button.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivityForResult.intent.component?.className)
        // The logout's last step (the anime lose her marks) ends within this test, not in the next one.
        assertTrue(TestSupport.waitFor { io { db.animeDao.getAnime(1) }?.subscribedUserId == null })
    }

    @Test
    fun subscriptionsWithARefusedSessionOfferTheCatalogue() {
        // User 2 with the token "expired". With it, the tab shows the update warning and a retry
        // button instead of the feed.
        App.app.helper.saveUser(UserModel().apply { userId = 2; authToken = "expired" })
        val home = startHome(R.id.tab_subscribers)
        val view = home.tab(R.id.tab_subscribers).requireView()
        val button = view.findViewById<TextView>(R.id.action_button)
        assertTrue(TestSupport.waitFor(20) { button.isShown })
        assertEquals(home.getString(R.string.subscriber_update_warning), view.findViewById<TextView>(R.id.message).text.toString())
        assertEquals(home.getString(R.string.empty_data_retry), button.text.toString())

        button.performClick()
        // The retry button switches the bottom navigation to the catalogue tab rather than loading
        // the feed again.
        assertEquals(R.id.tab_search, home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId)
        assertTrue(home.tab(R.id.tab_search).isVisible)
    }
}

/**
 * Every view of type T in this view's subtree. Being reified, T can be checked by filterIsInstance
 * at run time.
 */
private inline fun <reified T : View> View.findViewsOf(): List<T> = allViews().filterIsInstance<T>()

/**
 * Lists the view itself first, then each child's subtree in child order. A view that is not a
 * ViewGroup contributes only itself.
 */
private fun View.allViews(): List<View> =
    listOf(this) + ((this as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).allViews() } } ?: emptyList())
