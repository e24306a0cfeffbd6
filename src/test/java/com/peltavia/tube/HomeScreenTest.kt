/*
 * Checks HomeActivity's launch under Robolectric against a local test backend: it starts only once
 * the backend's config loads, then fills the Home tab's episode wall, the dub tab and the upcoming
 * schedule, and asks for more on refresh or scroll. Each test empties the database, builds the
 * activity through start and finds on-screen views with shown, which walks only visible views, so
 * list lookups return the current tab's list. Assertions poll with TestSupport.waitFor because
 * loading runs off the main thread; most tests also read the backend's recorded calls to check the
 * query sent.
 */
package com.peltavia.tube

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.peltavia.tube.activities.HomeActivity
import com.peltavia.tube.model.EpisodeWallModel
import com.peltavia.tube.provider.AppContentProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.util.ReflectionHelpers
import stubs.server.BackendServer
import unnamed.BindingAdapter
import unnamed.UpcomingAdapter
import java.io.File
import java.nio.file.Files

/** The launcher, its start-up gate and the Home tab, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    @Before
    fun freshState() {
        // Clears stored walls so a cached wall cannot satisfy the checks.
        runBlocking(Dispatchers.IO) { App.getDatabase().clearAllTables() }
    }

    private fun start(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    /**
     * Depth first from the decor view; a view that is not shown or has no visible area is skipped
     * with its whole subtree, so firstOrNull yields a list on the page in view.
     */
    private fun <T : View> HomeActivity.shown(type: Class<T>): List<T> {
        val found = mutableListOf<T>()
        fun walk(view: View) {
            if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return
            if (type.isInstance(view)) found += type.cast(view)!!
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(window.decorView)
        return found
    }

    /**
     * as? gives null while the adapter is unset or of another type; the element type is erased,
     * hence the unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    private fun HomeActivity.wall(): BindingAdapter<EpisodeWallModel>? =
        shown(RecyclerView::class.java).firstOrNull()?.adapter as? BindingAdapter<EpisodeWallModel>

    private fun HomeActivity.showHomeTab(index: Int) {
        // Without smooth scrolling the page changes at once.
        shown(ViewPager::class.java).first().setCurrentItem(index, false)
    }

    @Test
    fun homeOpensAfterTheConfigAndShowsTheLatestWall() {
        val server = TestSupport.startBackend()
        val home = start()

        assertTrue(TestSupport.waitFor { (home.wall()?.items?.size ?: 0) > 0 })
        assertTrue(home.isStarted())
        // Newest first: the stand-in's latest episode leads.
        val newest = server.state().records("episodes").maxWith(compareBy({ it["releaseDate"].asString }, { it["videoId"].asInt }))
        assertEquals(newest["videoId"].asInt, home.wall()!!.items[0].videoId)
        // The first page asks for sub episodes from offset 0.
        assertTrue(server.calls().any { it["path"] == "mobile/anime/get_recent_videos" && it["dub_filter"] == "0" && it["offset"] == "0" })
        // The wall is kept for the next start (stored after it shows).
        assertTrue(TestSupport.waitFor { home.wall()!!.items.size == runBlocking(Dispatchers.IO) { App.getDatabase().episodeWallDao.getAllEpisodeWalls() }.size })
    }

    @Test
    fun withoutAConfigTheAppDoesNotStartAndSaysSo() {
        // An empty data folder, so the backend has no config to serve.
        TestSupport.startBackend(Files.createTempDirectory("no-config").toFile())
        val home = start()

        assertTrue(TestSupport.waitFor(20) { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        assertFalse(home.isStarted())
        // No list is visible while the app has not started.
        assertTrue(home.shown(RecyclerView::class.java).isEmpty())
    }

    @Test
    fun theDubTabAsksForDubEpisodes() {
        val server = TestSupport.startBackend()
        val home = start()
        TestSupport.waitFor { home.isStarted() }
        home.showHomeTab(1)

        assertTrue(TestSupport.waitFor { server.calls().any { it["path"] == "mobile/anime/get_recent_videos" && it["dub_filter"] == "1" } })
        // Every item on the dub wall must be dubbed, not just some.
        assertTrue(TestSupport.waitFor { (home.wall()?.items?.size ?: 0) > 0 && home.wall()!!.items.all { it.videoDub == 1 } })
    }

    @Test
    fun theUpcomingScheduleIsGroupedByDate() {
        TestSupport.startBackend()
        val home = start()
        TestSupport.waitFor { home.isStarted() }
        home.showHomeTab(2)

        fun upcoming() = home.shown(RecyclerView::class.java).firstOrNull()?.adapter as? UpcomingAdapter
        // At least five entries are needed for the checks below.
        assertTrue(TestSupport.waitFor { (upcoming()?.itemCount ?: 0) >= 5 })
        val items = (0 until upcoming()!!.itemCount).map { upcoming()!!.getItem(it)!! }
        // 18, 18, 19, 19, 20 December: three groups, each under its day's header.
        assertEquals(listOf(0, 0, 1, 1, 2), items.map { it.currentHeaderItem })
        assertEquals("Friday, 18 December", items[0].headerText)
        assertEquals(items[2].headerText, items[3].headerText)
        // The last group is highlighted.
        assertEquals(listOf(false, false, false, false, true), items.map { it.isHighlight() })
    }

    @Test
    fun aDayThatRunsPastTheFirstPageKeepsOneHeader() {
        // A backend of its own with twelve scheduled episodes: 23 December runs from the first page of ten into the second.
        TestSupport.startBackend()
        val data = Files.createTempDirectory("upcoming").toFile()
        val days = listOf(18, 18, 19, 19, 20, 21, 22, 23, 23, 23, 23, 24)
        File(data, "upcoming.json").writeText(days.mapIndexed { i, day ->
            """{"upcomingVideoId":${i + 1},"animeId":5,"episodeNumber":${i + 1},"releaseDate":"2026-12-$day ${10 + i}:00:00"}"""
        }.joinToString(",", "[", "]"))
        val server = BackendServer.start(data, 0)
        try {
            // Points the app at this second backend, so it reads the twelve-entry schedule.
            System.setProperty("api.base.url", server.baseUrl())
            val home = start()
            TestSupport.waitFor { home.isStarted() }
            home.showHomeTab(2)
            fun upcoming() = home.shown(RecyclerView::class.java).firstOrNull()?.adapter as? UpcomingAdapter
            // The first page holds ten entries.
            assertTrue(TestSupport.waitFor { upcoming()?.itemCount == 10 })

            // Pulling to refresh asks for the next page.
            ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(home.shown(SwipeRefreshLayout::class.java).first(), "mListener").onRefresh()
            assertTrue(TestSupport.waitFor { upcoming()?.itemCount == 12 })
            // The 23rd fills positions 7 to 10, split across both pages, yet all four keep group
            // 5; the 24th then opens group 6.
            assertEquals(listOf(0, 0, 1, 1, 2, 3, 4, 5, 5, 5, 5, 6), (0 until 12).map { upcoming()!!.getItem(it)!!.currentHeaderItem })
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            server.stop()
        }
    }

    @Test
    fun scrollingToTheEndAsksForTheNextOffset() {
        val server = TestSupport.startBackend()
        val home = start()
        assertTrue(TestSupport.waitFor { (home.wall()?.items?.size ?: 0) > 0 })

        val list = home.shown(RecyclerView::class.java).first()
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        // Scrolls past the end after jumping to the last item.
        list.scrollBy(0, 10000)

        // Offset 20 follows the first request at offset 0.
        assertTrue(TestSupport.waitFor { server.calls().any { it["path"] == "mobile/anime/get_recent_videos" && it["offset"] == "20" } })
    }
}
