/*
 * Checks each Room DAO against the database the app itself opens through App.getDatabase(), under
 * Robolectric. Every test starts from empty tables, writes rows through a DAO and reads them back:
 * direct calls run inside io, paged queries through all(), and LiveData queries through shown(),
 * which observes and idles the main looper. The asserted ids and orders set down what each query
 * is expected to filter and sort.
 */
package com.peltavia.tube.room

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.room.paging.LimitOffsetDataSource
import com.peltavia.tube.App
import com.peltavia.tube.model.AnimeModel
import com.peltavia.tube.model.DownloaderModel
import com.peltavia.tube.model.EpisodeModel
import com.peltavia.tube.model.EpisodeWallModel
import com.peltavia.tube.model.GenreListModel
import com.peltavia.tube.model.LeaderBoardModel
import com.peltavia.tube.model.SeasonModel
import com.peltavia.tube.model.TimerModel
import com.peltavia.tube.model.UpcomingModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Each DAO a job uses, through the database as the app reaches it (App.getDatabase()). */
@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    private val db get() = App.getDatabase()

    /**
     * Runs the block on Dispatchers.IO and blocks the test thread until it returns, so a suspend
     * or plain DAO call's result or exception comes straight back to the caller.
     */
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * The cast expects the DAO's factory to build a LimitOffsetDataSource; any other kind fails
     * with ClassCastException. loadRange(0, 100) keeps the query's order, so three rows give three
     * and more than a hundred would be cut off.
     */
    private fun <T : Any> DataSource.Factory<Int, T>.all(): List<T> =
        io { (create() as LimitOffsetDataSource<T>).loadRange(0, 100) }

    private fun anime(id: Int, title: String, genres: String, popularity: Long, dub: Int = 0) = AnimeModel().apply {
        animeId = id; this.title = title; this.genres = genres; animePopularity = popularity; animeDub = dub
        // The alternative title differs from the title, so a search can be seen to cover it:
        // "Quiet Garden" does not contain "alt Quiet", yet that pattern finds anime 2 through "alt
        // Quiet Garden".
        alternativeTitles = "alt $title"
    }

    private fun episode(videoId: Int, seasonId: Int, number: Int, title: String) = EpisodeModel().apply {
        this.videoId = videoId; this.seasonId = seasonId; episode = number; this.title = title
    }

    /**
     * Runs before each test, so rows from an earlier test cannot change the counts or orders
     * asserted here.
     */
    @Before
    fun emptyTables() = io { db.clearAllTables() }

    @Test
    fun animePagingFactoriesFilterByQueryAndGenre() {
        io {
            db.animeDao.insertAnimeList(listOf(anime(1, "Sky Pirates", "Action, Comedy", 5), anime(2, "Quiet Garden", "Drama", 9, dub = 1), anime(3, "Pirate Kings", "Action", 7)))
        }
        // Popularities are 5, 9 and 7 for ids 1, 2 and 3, so the expected 2, 3, 1 means highest
        // popularity first.
        assertEquals(listOf(2, 3, 1), db.animeDao.getAnimeFactory().all().map { it.animeId })
        assertEquals(listOf(1, 3), db.animeDao.getAnimeFactoryByQuery("%Pirate%").all().map { it.animeId }.sorted())
        assertEquals(listOf(2), db.animeDao.getAnimeFactoryByQuery("%alt Quiet%").all().map { it.animeId })
        assertEquals(listOf(1, 3), db.animeDao.getAnimeFactoryByGenre("%Action%").all().map { it.animeId }.sorted())
        assertEquals(listOf(2), db.animeDao.getDubAnimeFactory().all().map { it.animeId })

        // updateAnimes replaces the whole table in one transaction.
        io { db.animeDao.updateAnimes(listOf(anime(4, "New One", "Drama", 1))) }
        // The new list holds only anime 4, so one row is left and anime 1 from the old table must
        // be gone.
        assertEquals(1, io { db.animeDao.countAnimes() })
        assertNull(io { db.animeDao.getAnime(1) })
    }

    /** What the LiveData delivers to an observer, once the query has run (null if nothing came). */
    private fun <T> LiveData<List<T>>.shown(): List<T>? {
        var seen: List<T>? = null
        observeForever { seen = it }
        // Room's LiveData runs its query off the main thread and posts the result to the main
        // looper, so each round idles that looper and sleeps 20 ms; after 50 empty rounds null is
        // returned.
        repeat(50) { if (seen == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
        return seen
    }

    @Test
    fun subscriptionMarksAreSetClearedAndObserved() {
        io {
            db.animeDao.insertAnimeList(listOf(anime(1, "A", "x", 1), anime(2, "B", "x", 2)))
            db.animeDao.updateSubscribedUserId(2, 77)
        }
        assertEquals(listOf(2), db.animeDao.getSubscribedAnimes(77).shown()!!.map { it.animeId })

        io { db.animeDao.clearSubscriptions() }
        // The !! needs the row to survive: clearing subscriptions is expected to null the mark,
        // not delete the anime.
        assertNull(io { db.animeDao.getAnime(2) }!!.subscribedUserId)
    }

    @Test
    fun seasonsKeepTheirEpisodesAndMoviesAreReplacedAlone() {
        val season = SeasonModel().apply { seasonId = 10; animeId = 1; type = 1; seasonNumber = 1; title = "Season 1"; episodes = mutableListOf(episode(100, 10, 1, "Pilot")) }
        val movie = SeasonModel().apply { seasonId = 20; animeId = 1; type = 2; title = "The Movie"; seasonReleaseDate = "2020-01-01" }
        io { db.seasonDao.insertSeasonList(listOf(season, movie)) }

        // The episode was handed over inside the season's own list, so reading season 10 back is
        // expected to bring it along.
        assertEquals("Pilot", io { db.seasonDao.getSeason(10) }!!.episodes[0].title)
        assertEquals(1, io { db.seasonDao.countSeasonsByType(1, 2) })
        assertEquals(listOf(20), db.seasonDao.getSeasonFactoryByQuery("%Movie%").all().map { it.seasonId })

        val newMovie = SeasonModel().apply { seasonId = 21; animeId = 2; type = 2; title = "Other Movie" }
        io { db.seasonDao.replaceMovies(listOf(newMovie)) }
        // After replaceMovies with movie 21 only 21 is a movie: movie 20 goes although it belongs
        // to a different anime, while season 10 of type 1 stays.
        assertEquals(listOf(21), db.seasonDao.getMovieFactory().all().map { it.seasonId })
        assertEquals(10, io { db.seasonDao.getSeason(10) }!!.seasonId)
    }

    @Test
    fun theScreensViewModelFollowsANewSeasonOrAnime() {
        io {
            db.episodeDao.insertEpisodes(listOf(episode(1, 5, 1, "Five"), episode(2, 6, 1, "Six")))
            db.seasonDao.insertSeasonList(listOf(SeasonModel().apply { seasonId = 10; animeId = 1; type = 1 }, SeasonModel().apply { seasonId = 20; animeId = 2; type = 1 }))
        }
        val model = ContentViewModel()
        // The first query is observed until it delivers before the id changes, so the next call
        // must move an active source over to season 6; only its video 2 is expected, not season
        // 5's video 1.
        model.getEpisodes(5).shown()
        assertEquals(listOf(2), model.getEpisodes(6).shown()!!.map { it.videoId })
        model.getSeasons(1, 1).shown()
        assertEquals(listOf(20), model.getSeasons(2, 1).shown()!!.map { it.seasonId })
    }

    @Test
    fun episodesBySeasonInBothOrdersAndByTitle() {
        io {
            db.episodeDao.insertEpisodes(listOf(episode(1, 5, 2, "Second"), episode(2, 5, 1, "First"), episode(3, 6, 1, "Elsewhere")))
            // A second row with the same videoId replaces the first.
            db.episodeDao.insertEpisode(episode(1, 5, 2, "Second, again"))
            db.episodeDao.updateDuration(2, 1234)
        }
        // Season 5 has episode numbers 2 (video 1) and 1 (video 2), so ascending order gives
        // First, then Second; the title shows the later insert replaced the earlier one.
        assertEquals(listOf("First", "Second, again"), io { db.episodeDao.getEpisodesBySeasonId(5) }.map { it.title })
        assertEquals(listOf(1, 2), io { db.episodeDao.getEpisodesBySeasonIdDesc(5) }.map { it.videoId })
        assertEquals(listOf(2), io { db.episodeDao.searchEpisodesByTitle(5, "%Fir%") }.map { it.videoId })
        assertEquals(1234, io { db.episodeDao.getEpisodeByVideoId(2) }.duration)

        io { db.episodeDao.deleteBySeasonId(5) }
        // Only video 3 of season 6 is left; episode() sets no anime id, and the test expects that
        // unset id to read as 0.
        assertEquals(listOf(3), io { db.episodeDao.getEpisodesByAnimeId(0) }.map { it.videoId })
    }

    @Test
    fun wallsAreReadAndDeletedByType() {
        fun wall(videoId: Int, type: Int, date: String) = EpisodeWallModel().apply { this.videoId = videoId; this.type = type; releaseDate = date }
        io { db.episodeWallDao.insertAll(listOf(wall(1, 0, "2021-01-01"), wall(2, 0, "2021-02-01"), wall(1, 1, "2021-01-01"), wall(3, 2, "2021-03-01"))) }

        // Of the type 0 rows, video 2 has the later release date, so the expected 2, 1 means type
        // 0 only, latest first.
        assertEquals(listOf(2, 1), io { db.episodeWallDao.getAllEpisodeWalls() }.map { it.videoId })
        // Video 1 has a type 0 and a type 1 row, and both are kept, so rows are told apart by type
        // as well as video id.
        assertEquals(listOf(1), io { db.episodeWallDao.getFeaturedEpisodeWalls() }.map { it.videoId })
        assertEquals(listOf(3), io { db.episodeWallDao.getRecentEpisodeWalls() }.map { it.videoId })

        io { db.episodeWallDao.deleteByType(0) }
        assertEquals(emptyList<Int>(), io { db.episodeWallDao.getAllEpisodeWalls() }.map { it.videoId })
        assertEquals(1, io { db.episodeWallDao.getFeaturedEpisodeWalls() }.size)
    }

    @Test
    fun upcomingComeBackInHeaderGroupOrder() {
        fun item(id: Int, group: Int, date: String) = UpcomingModel().apply { upcomingVideoId = id; currentHeaderItem = group; releaseDate = date; headerText = "Group $group" }
        io { db.upcomingDao.insertUpcoming(listOf(item(9, 0, "2021-01-01"), item(3, 1, "2021-01-02"), item(5, 1, "2021-01-03")).onEach { if (it.upcomingVideoId == 5) it.setHighlight(true) }) }

        val stored = io { db.upcomingDao.getAllUpcoming() }
        assertEquals(listOf(9, 3, 5), stored.map { it.upcomingVideoId })
        assertEquals(listOf(false, false, true), stored.map { it.isHighlight() })

        io { db.upcomingDao.deleteAllUpcoming() }
        assertEquals(0, io { db.upcomingDao.getAllUpcoming() }.size)
    }

    @Test
    fun timersAreReadInOrderAndDeletedUpToAnId() {
        io { for (secs in listOf("a", "b", "c")) db.timerDao.insertTimer(TimerModel(7, secs, "sub")) }
        val timers = io { db.timerDao.getUnsentTimers() }
        assertEquals(listOf("a", "b", "c"), timers.map { it.secs })

        // Takes the second row's id as read back: a and b are deleted and c stays, so the bound is
        // inclusive and ids are expected to rise in insertion order.
        io { db.timerDao.deleteTimersUpTo(timers[1].id) }
        assertEquals(listOf("c"), io { db.timerDao.getUnsentTimers() }.map { it.secs })
    }

    @Test
    fun leaderboardGenresAndDownloadsStoreAndReturnRows() {
        io {
            db.leaderBoardDao.insertAll(listOf(LeaderBoardModel().apply { userId = 1; name = "Ann"; totalSeconds = "50" }))
            db.genreDao.insertAll(listOf(GenreListModel().apply { genreId = 4; genreTitle = "Drama" }))
            db.downloaderDao.insert(DownloaderModel(42, "sub", "https://media.example/v.mp4", "/dl", "Title", "1", "v.mp4", 720))
        }
        assertEquals("Ann", io { db.leaderBoardDao.getAllLeaderBoards() }.single().name)
        assertEquals(1, io { db.genreDao.getGenreCount() })
        assertEquals("v.mp4", io { db.downloaderDao.getDownloaderById(42) }.fileName)

        io { db.downloaderDao.deleteById(42) }
        assertEquals(0, io { db.downloaderDao.getAllDownloaders() }.size)
    }
}
