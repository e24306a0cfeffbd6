/*
 * Drives episode downloads end to end under Robolectric against a local test backend: the player's
 * download button, the storage permission, Fetch's transfer to a file under external storage, the
 * Room row in downloaderDao, the downloads list with its status, delete and retry controls, and
 * playback from the saved file. Every test starts in freshState, which boots the backend, empties
 * the database, saves user 1 with sub, 720 quality and no autoplay, and points episode 1001's
 * wrapper links at a download page. Helpers poll with TestSupport.waitFor because Fetch and
 * database work finish on other threads. closeScreens tears down each activity built through open
 * and puts the episode's links back.
 */
package com.peltavia.tube

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.peltavia.tube.activities.DownloaderActivity
import com.peltavia.tube.activities.VideoPlayerActivity
import com.peltavia.tube.model.DownloaderModel
import com.peltavia.tube.model.EpisodeModel
import com.peltavia.tube.model.UserModel
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Status
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.server.BackendServer
import java.io.File

/** Downloads: from the player's button through Fetch to the file, the downloads screen, offline play. */
@RunWith(RobolectricTestRunner::class)
class DownloadsTest {
    /**
     * Replaced in every freshState, so each test talks to a backend it started itself.
     */
    private lateinit var server: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = App.getDatabase()
    /**
     * Holds each controller built by open so closeScreens can take it down; the plain launching
     * activity in openPlayer is not added here.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    // Where the player puts episode 1 of the first season of "Starlit Harbor" (sub).
    private val folder get() = "${Environment.getExternalStorageDirectory()}/AnimeTubeEpisodes/Starlit Harbor/S01"
    private val fileName = "01 - The Harbor Lights.mp4"
    private val file get() = File(folder, fileName)

    @Before
    fun freshState() {
        // Started before any use of server, since the user and episode records below are read from
        // its state.
        server = TestSupport.startBackend()
        // Without this a row for video 1001 left by an earlier test would make the button skip the
        // download.
        io { db.clearAllTables() }
        with(App.app.helper) {
            saveUser(Gson().fromJson(server.state().user(1), UserModel::class.java))
            setDubbed(false)
            setPreferredQuality(720)
            setLastVideoId(0)
            setLastPosition(0)
            isAutoPlayEnabled = false
        }
        // Kept so closeScreens can restore the links that linkPage overwrites.
        wrapperLinks = server.state().episode(1001)["subAltWrapperLinks"].asString
        // The player resolves the download link from this page; the tests expect it to lead to
        // episodes/1001/sub-dl.mp4.
        linkPage("episodes/1001/sub-dl")
    }

    private var wrapperLinks = ""

    // The stand-in serves the whole run: the other tests find the episode's links as they were.
    @After
    fun closeScreens() {
        // Steps through the lifecycle in order so each screen stops its work before the next test.
        opened.forEach { it.pause().stop().destroy() }
        // The condition never holds, so this only waits out the timeout, letting work still
        // running after destroy end before the links are reset.
        TestSupport.waitFor(1) { false }
        server.state().set("episodes", "videoId", 1001L, "subAltWrapperLinks", wrapperLinks)
    }

    /**
     * Runs a suspend block on the IO dispatcher and blocks the test thread until it returns.
     */
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    private fun media(name: String) = server.baseUrl() + "media/$name"

    // The episode's download link is found on a video host's page (the wrapper links' kawaiifu).
    private fun linkPage(name: String) = server.state().set(
        "episodes", "videoId", 1001L, "subAltWrapperLinks", """{"kawaiifu":"${media("$name.html")}"}"""
    )

    /**
     * Fetched through the app's own client so the downloaded file can be compared byte for byte;
     * this request is itself counted by calls.
     */
    private fun served(name: String): ByteArray = io {
        App.app.clientWithoutSsl.newCall(okhttp3.Request.Builder().url(media(name)).build()).execute().body()!!.bytes()
    }

    /**
     * Paths are recorded without a leading slash, so only exact "media/..." matches are counted.
     */
    private fun calls(name: String) = server.calls().count { it["path"] == "media/$name" }

    /**
     * Null while no row for video 1001 exists.
     */
    private fun row(): DownloaderModel? = io { db.downloaderDao.getDownloaderById(1001) }

    /**
     * Fetch answers through a callback; the answered flag tells a null answer (no such download)
     * apart from no answer yet. If the wait times out, null is returned too.
     */
    private fun download(id: Int): Download? {
        var result: Download? = null
        var answered = false
        App.app.fetch.getDownload(id) { result = it; answered = true }
        TestSupport.waitFor { answered }
        return result
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).also { opened += it }.setup().get()

    private fun openPlayer(): VideoPlayerActivity {
        // As the app's lists hand it over, with its anime's title and its season's number.
        val episode = Gson().fromJson(server.state().episode(1001), EpisodeModel::class.java)
            .apply { animeTitle = "Starlit Harbor"; seasonNumber = 1 }
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        VideoPlayerActivity.startWithEpisode(from, episode)
        // Robolectric records the intent instead of launching it, so the player is built from
        // exactly the intent startWithEpisode produced.
        return open(VideoPlayerActivity::class.java, shadowOf(from).nextStartedActivity)
    }

    /**
     * Each read removes an intent from the queue, so a later call sees only activities started
     * since the previous one.
     */
    private fun Activity.started(): List<String?> =
        generateSequence { shadowOf(this).nextStartedActivity }.map { it.component?.className }.toList()

    /**
     * Null until the player exists and has a current item.
     */
    private val VideoPlayerActivity.playing: String?
        get() = playerHelper?.player?.currentMediaItem?.localConfiguration?.uri?.toString()

    // A download as the player leaves it: Fetch's request to the episode's file and its row.
    private fun downloaded(link: String, until: (Download?) -> Boolean): DownloaderModel {
        // Mirrors the row the player writes for this episode: id 1001, sub, link, folder, titles,
        // file name and 720 quality.
        val model = DownloaderModel(1001, "sub", link, folder, "Starlit Harbor", "Episode 1", fileName, 720)
        var started = false
        // The folder is made before enqueueing so Fetch has somewhere to write.
        File(folder).mkdirs()
        // The Fetch id exists only once the request is accepted, so the row is inserted inside the
        // callback and started is set last, after the row is stored.
        App.app.fetch.enqueue(Request(link, "$folder/$fileName"), {
            model.downloadId = it.id
            io { db.downloaderDao.insert(model) }
            started = true
        }, null)
        assertTrue(TestSupport.waitFor { started })
        // until picks the end state to wait for, such as COMPLETED or, for a dead link, FAILED.
        assertTrue(TestSupport.waitFor(20) { until(download(model.downloadId)) })
        return model
    }

    private fun openList(): DownloaderActivity = open(DownloaderActivity::class.java, DownloaderActivity.createIntent(app))

    /**
     * Only the first child is read; these tests never hold more than one row.
     */
    private fun DownloaderActivity.rowView(): View? =
        findViewById<RecyclerView>(R.id.recycler_view).let { list -> if (list.childCount > 0) list.getChildAt(0) else null }

    private fun DownloaderActivity.status(): String? = rowView()?.findViewById<TextView>(R.id.download_status)?.text?.toString()

    @Test
    fun theButtonAsksForStorageThenDownloadsTheServedFileOnceAndRecordsIt() {
        val player = openPlayer()
        // The button is pressed only once the streamed sub-f file is loaded.
        assertTrue(TestSupport.waitFor { player.playing == media("episodes/1001/sub-f.mp4") })
        player.findViewById<View>(R.id.downloadButton).performClick()
        // The system asks; the user allows.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Robolectric shows no system prompt, so the result is handed straight to the fragment the
        // button added.
        val ask = player.supportFragmentManager.findFragmentByTag("PermissionRequestFragment")!!
        ask.onRequestPermissionsResult(23, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))

        assertTrue(TestSupport.waitFor(30) { row() != null && download(row()!!.downloadId)?.status == Status.COMPLETED })
        // The file must match what the backend serves, not just exist.
        assertArrayEquals(served("episodes/1001/sub-dl.mp4"), file.readBytes())
        with(row()!!) {
            assertEquals(media("episodes/1001/sub-dl.mp4"), url)
            assertEquals(folder, path)
            assertEquals(fileName, this.fileName)
            assertEquals("sub", videoType)
        }
        assertTrue(player.started().contains(DownloaderActivity::class.java.name))

        // A second start of the same episode finds its row and is skipped.
        val fetched = calls("episodes/1001/sub-dl.mp4")
        val pages = calls("episodes/1001/sub-dl.html")
        player.findViewById<View>(R.id.downloadButton).performClick()
        // The link page being read again shows the second press was handled.
        assertTrue(TestSupport.waitFor(30) { calls("episodes/1001/sub-dl.html") > pages })
        // Waits out two more so a late file request would still be counted.
        TestSupport.waitFor(2) { false }
        assertEquals(fetched, calls("episodes/1001/sub-dl.mp4"))
        // started() drained the queue above, so only a new start would show here.
        assertFalse(player.started().contains(DownloaderActivity::class.java.name))
    }

    @Test
    fun theListShowsEachRowWithItsDownloadsStatus() {
        downloaded(media("episodes/1001/sub-dl.mp4")) { it?.status == Status.COMPLETED }
        val list = openList()
        assertTrue(TestSupport.waitFor { list.status() == app.getString(R.string.downloader_status_completed) })
        assertEquals("Starlit Harbor", list.rowView()!!.findViewById<TextView>(R.id.download_title).text.toString())
        // Completed rows hide the retry control.
        assertEquals(View.GONE, list.rowView()!!.findViewById<View>(R.id.download_retry).visibility)
    }

    @Test
    fun deleteRemovesTheRowTheDownloadTheFileAndTheTempFile() {
        val model = downloaded(media("episodes/1001/sub-dl.mp4")) { it?.status == Status.COMPLETED }
        // A partial file where the row's tempPath points, so delete is shown to remove it as well.
        val temp = File(model.tempPath + fileName).apply { parentFile!!.mkdirs(); writeText("partial") }
        val list = openList()
        assertTrue(TestSupport.waitFor { list.rowView() != null })
        list.rowView()!!.findViewById<View>(R.id.download_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // All four must go: row, file, temp file and Fetch's record.
        assertTrue(TestSupport.waitFor { row() == null && !file.exists() && !temp.exists() && download(model.downloadId) == null })
        assertTrue(TestSupport.waitFor { list.rowView() == null })
    }

    @Test
    fun anUnreachableLinkIsReportedOnTheDownloadsScreen() {
        // Granted up front, so no permission result has to be fed in.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The test expects this page to lead to a download that fails.
        linkPage("gone/1001-dl")
        val player = openPlayer()
        assertTrue(TestSupport.waitFor { player.playing == media("episodes/1001/sub-f.mp4") })
        player.findViewById<View>(R.id.downloadButton).performClick()
        // A row is still written for a download that will fail.
        assertTrue(TestSupport.waitFor(30) { row() != null })
        // On the downloads screen the download's error arrives.
        val list = openList()
        assertTrue(TestSupport.waitFor(20) { list.status() == app.getString(R.string.downloader_status_failed) })
        assertEquals(View.VISIBLE, list.rowView()!!.findViewById<View>(R.id.download_retry).visibility)
        assertFalse(file.exists())
    }

    @Test
    fun retryFindsTheLinkAgainAndDownloadsItToTheSamePath() {
        // Seeds a failed download directly, without the player.
        val failed = downloaded(media("gone/1001.mp4")) { it?.status == Status.FAILED }
        val list = openList()
        assertTrue(TestSupport.waitFor { list.status() == app.getString(R.string.downloader_status_failed) })
        list.rowView()!!.findViewById<View>(R.id.download_retry).performClick()

        val link = media("episodes/1001/sub-dl.mp4")
        // Fetch derives a request's id from its URL and file path, so this is the id a retry to
        // the same path must produce.
        val newId = Request(link, "$folder/$fileName").id
        assertTrue(TestSupport.waitFor(30) { row()?.downloadId == newId && download(newId)?.status == Status.COMPLETED })
        assertNotEquals(failed.downloadId, newId)
        // The failed download is removed from Fetch, not left beside the new one.
        assertNull(download(failed.downloadId))
        assertEquals(link, download(newId)!!.url)
        assertArrayEquals(served("episodes/1001/sub-dl.mp4"), file.readBytes())
        assertTrue(TestSupport.waitFor { list.status() == app.getString(R.string.downloader_status_completed) })
    }

    @Test
    fun aFinishedDownloadPlaysFromItsFile() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        downloaded(media("episodes/1001/sub-dl.mp4")) { it?.status == Status.COMPLETED }
        val player = openPlayer()
        // Plays the local path rather than a backend URL.
        assertTrue(TestSupport.waitFor { player.playing == file.absolutePath })
        assertEquals(app.getString(R.string.downloaded), player.findViewById<TextView>(R.id.downloadText).text.toString())
    }

    @Test
    fun aBrokenFileIsRemovedWhenItFailsToPlay() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        File(folder).mkdirs()
        // No row is written: only a file at the expected path, which the player still picks.
        file.writeText("not a video")
        val player = openPlayer()
        assertTrue(TestSupport.waitFor { player.playing == file.absolutePath })
        assertTrue(TestSupport.waitFor(20) { !file.exists() })
    }
}
