/*
 * Keeps the local anime and movie tables in line with the server by fetching lists through safeApi
 * and writing them through the Room DAOs. refreshAnimeListAsync and refreshMovieListAsync each
 * start a GlobalScope job, or hand back the one still running. The two wait functions let callers
 * suspend until that job ends. The anime path picks a single full request or paged reloading by
 * local row count, then applies the user's subscriptions and refreshes the anime cache, while the
 * movie path pages through recent movies and replaces the stored seasons. The job fields and busy
 * flags are plain vars shared across all calls.
 */
package unnamed

import com.peltavia.tube.App
import com.peltavia.tube.helper.AppUtils
import com.peltavia.tube.helper.PlaybackPreferences
import com.peltavia.tube.helper.safeApi
import com.peltavia.tube.model.AnimeModel
import com.peltavia.tube.model.AnimeSubscribeModel
import com.peltavia.tube.model.SeasonModel
import com.peltavia.tube.response.isSuccess
import com.peltavia.tube.response.isSuccessful
import com.peltavia.tube.room.AppDatabase
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

object AnimeRepository {
    private var refreshAnimeJob: Deferred<Unit>? = null
    private var refreshMovieJob: Deferred<Unit>? = null

    /**
     * Returns at once when no anime refresh is running; otherwise suspends until it completes, and
     * await rethrows a failure of that job.
     */
    suspend fun waitRefreshAnimeListAsync() {
        if (refreshAnimeJob?.isActive == true && refreshAnimeJob?.isCancelled == false) {
            refreshAnimeJob?.await()
        }
    }

    suspend fun waitRefreshMoviesListAsync() {
        if (refreshMovieJob?.isActive == true && refreshMovieJob?.isCancelled == false) {
            refreshMovieJob?.await()
        }
    }

    fun refreshAnimeListAsync(): Deferred<Unit> {
        if (refreshAnimeJob?.isActive == true && refreshAnimeJob?.isCancelled == false) {
            return refreshAnimeJob!!
        }
        // No dispatcher is passed, so the job runs on Dispatchers.Default. The local row count
        // picks the path: 299 rows gives the paged reload, 300 gives the single request.
        refreshAnimeJob = GlobalScope.async {
            val count = AppDatabase.companion.instance.animeDao.countAnimes()
            // A large local list is updated with a single request, a small one is reloaded page by page
            if (count >= 300) {
                refreshAllAnimeListInternal()
            } else {
                refreshingAnime = true
                refreshAnimeListWithOffsetInternal()
                refreshingAnime = false
            }
        }
        return refreshAnimeJob!!
    }

    private var refreshingAnime: Boolean = false
    /**
     * Offsets advance by the limit (0, 80, 160…). After k pages the counter is k+1 and the loop
     * stops at 30, so at most 29 pages (2320 rows) are read.
     */
    private suspend fun refreshAnimeListWithOffsetInternal() {
        var hasChanged = true
        var page = 0
        val limit = 80
        val aniList = mutableListOf<AnimeModel>()
        // The subscription request runs alongside the paging only when a user is stored; with no
        // user it stays null and the subscription step below is skipped.
        val subscribeCall = if (PlaybackPreferences.getInstance().user != null) {
            GlobalScope.async {
                getUserSubscribedAnimes()
            }
        } else null
        var response = getAnime(page, limit)
        var count = 1
        while (true) {
            // A failed page blocks the cache refresh, but pages fetched before it are still
            // written below.
            if (!response.isSuccess()) {
                hasChanged = false
                break
            }
            val list = response.data ?: emptyList()
            if (list.isEmpty()) break

            page += limit
            App.db.animeDao.insertAnimeList(list)
            aniList.addAll(list)

            if (list.size < limit) break
            count++
            if (count >= 30) break
            response = getAnime(page, limit)
        }

        // With no rows fetched, the table is left as it was and the subscription request is never
        // awaited.
        if (aniList.isEmpty()) return
        // Delete-then-insert drops local rows the server no longer returned; the per-page inserts
        // above had already written the same rows.
        App.db.animeDao.deleteAllAnimes()
        App.db.animeDao.insertAnimeList(aniList)

        val subscribeResponse = subscribeCall?.await()
        if (subscribeResponse != null) {
            // An unreachable server leaves the cache untouched
            if (subscribeResponse.code == 503) {
                hasChanged = false
            } else if (subscribeResponse.isSuccess()) {
                subscribeResponse.data?.let { updateAnimeSubscribesInDb(it) }
            }
        }
        if (hasChanged) {
            App.instance.helper.refreshAnimeCache()
        }
    }
    /**
     * Skipped when offline. Page size 0 is sent as one request, and its rows go through
     * updateAnimes rather than delete-and-insert. Subscriptions and cache are refreshed only on a
     * non-empty success.
     */
    private suspend fun refreshAllAnimeListInternal() {
        if (!AppUtils.isConnected()) return
        val response = getAnime(0, 0)
        if (response.isSuccessful() && !response.data.isNullOrEmpty()) {
            App.db.animeDao.updateAnimes(response.data!!)
            refreshAnimeSubscribers()
            App.instance.helper.refreshAnimeCache()
        }

    }

    private var subscribersRefreshing = false
    /**
     * The flag makes an overlapping call return at once and is reset on every exit. With no user,
     * subscriptions are cleared; on any non-503 response they are cleared and refilled only if the
     * call succeeded.
     */
    suspend fun refreshAnimeSubscribers() {
        if (subscribersRefreshing) return
        subscribersRefreshing = true

        val user = PlaybackPreferences.getInstance().user
        if (user == null) {
            AppDatabase.companion.instance.animeDao.clearSubscriptions()
            subscribersRefreshing = false
            return
        }

        val response = getUserSubscribedAnimes()
        // A 503 returns before clearSubscriptions, leaving stored subscription state as it was.
        if (response.code == 503) {
            subscribersRefreshing = false
            return
        }

        AppDatabase.companion.instance.animeDao.clearSubscriptions()

        if (response.isSuccess()) {
            response.data?.let { updateAnimeSubscribesInDb(it) }
        }
        subscribersRefreshing = false
    }

    /**
     * One DAO update per entry, in list order.
     */
    suspend fun updateAnimeSubscribesInDb(list: List<AnimeSubscribeModel>) {
        list.forEach {
            AppDatabase.companion.instance.animeDao.updateSubscribedUserId(it.animeId, it.userId)
        }
    }

    suspend fun refreshMovieListAsync(): Deferred<Unit> {
        if (refreshMovieJob?.isActive == true && refreshMovieJob?.isCancelled == false) {
            return refreshMovieJob!!
        }
        // Unlike the anime job, this one runs on Dispatchers.IO.
        refreshMovieJob = GlobalScope.async(Dispatchers.IO) {
            refreshMovieListInternal()
        }
        return refreshMovieJob!!
    }

    /**
     * Pages of 30 by offset; after k pages pgCount is k+1 and stops at 20, so at most 19 pages
     * (570 seasons).
     */
    private suspend fun refreshMovieListInternal() {
        val allList = mutableListOf<SeasonModel>()

        var page = 0
        val limit = 30
        var pgCount = 1
        var response = getMoviesVideos(page)
        while (true) {
            if (!response.isSuccess()) break
            val list = response.data
            if (list.isEmpty()) break
            page += limit
            AppDatabase.companion.instance.seasonDao.insertSeasonList(list)
            allList.addAll(list)
            if (list.size < limit) break
            pgCount++
            if (pgCount >= 20) break
            response = getMoviesVideos(page)
        }

        if (allList.isEmpty()) return
        // The anime cache is cleared and the movies replaced only when at least one season was
        // fetched.
        PlaybackPreferences.getInstance().clearAnimeCache()
        AppDatabase.companion.instance.seasonDao.replaceMovies(allList)
    }

    private suspend fun getAnime(page: Int, pageSize: Int) =
        safeApi { AppApi.companion.instance.getAnimeList(page, pageSize) }
    private suspend fun getUserSubscribedAnimes() =
        safeApi { AppApi.companion.instance.getAnimeUserRefs() }

    private suspend fun getMoviesVideos(page: Int) =
        safeApi { AppApi.companion.instance.getRecentMovies(page) }
}
