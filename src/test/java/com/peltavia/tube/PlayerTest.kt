/*
 * Opens the video player the ways the app does and checks what it plays, what it shows and what it
 * sends to the backend, whose media paths serve the episodes' files. freshState clears the
 * database, resets the user, language, quality, last position and autoplay preferences, and
 * records how many backend calls came before, so sent sees only the current test's calls. Each
 * player built through open goes into opened and is destroyed after the test; a one-second wait
 * then lets its background work finish. Playback, database writes and server calls all finish
 * asynchronously, so most checks poll with TestSupport.waitFor.
 */
package com.peltavia.tube

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.gms.cast.framework.CastContext
import com.google.gson.Gson
import android.content.DialogInterface
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltavia.tube.activities.LoginActivity
import com.peltavia.tube.model.UserModel
import unnamed.BindingAdapter
import unnamed.CommentItemBinding
import com.peltavia.tube.activities.AppUpdateActivity
import com.peltavia.tube.activities.HomeActivity
import com.peltavia.tube.activities.VideoPlayerActivity
import com.peltavia.tube.model.AnimeModel
import com.peltavia.tube.model.CommentModel
import com.peltavia.tube.model.EpisodeModel
import com.peltavia.tube.model.EpisodeWallModel
import com.peltavia.tube.model.SeasonModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaCodecList
import stubs.server.BackendServer

/** The video player against the backend stand-in, which also serves the episodes' media. */
@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    private lateinit var server: BackendServer
    private var callsBefore = 0
    /**
     * Getters, so each use reads the current application and database rather than a value captured
     * when the test class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = App.getDatabase()

    @Before
    fun freshState() {
        server = TestSupport.startBackend()
        callsBefore = server.calls().size
        // Room's clearAllTables must not run on the main thread, so it runs on the IO dispatcher
        // while the test blocks until it is done.
        runBlocking(Dispatchers.IO) { db.clearAllTables() }
        with(App.app.helper) {
            saveUser(null)
            setDubbed(false)
            // Every test starts from a preferred quality of 480; the track test expects a 360
            // track under it, and the quality test expects 720 after its picks.
            setPreferredQuality(480)
            setLastVideoId(0)
            setLastPosition(0)
            isAutoPlayEnabled = false
        }
    }

    /**
     * Lets the test call suspend DAO methods and wait for their result on the IO dispatcher.
     */
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * path is the part after mobile/, as in "anime/get_video_detail".
     */
    private fun sent(path: String) = server.calls().drop(callsBefore).filter { it["path"] == "mobile/$path" }

    private fun media(name: String) = server.baseUrl() + "media/$name"

    /**
     * A fresh model parsed from the server's current row on each call, so changes made with apply
     * don't reach other calls.
     */
    private fun episode(videoId: Int): EpisodeModel = Gson().fromJson(server.state().episode(videoId), EpisodeModel::class.java)

    // Starts the player as the app does and returns the screen the intent opens.
    private fun open(start: (Activity) -> Unit): VideoPlayerActivity {
        // A plain activity runs start; the intent it fired is read from its shadow and used to
        // build the player.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        start(from)
        return open(shadowOf(from).nextStartedActivity)
    }

    private val opened = mutableListOf<ActivityController<VideoPlayerActivity>>()

    /**
     * Each controller is recorded before setup runs, so closePlayers tears it down even when the
     * test fails after opening it.
     */
    private fun open(intent: Intent): VideoPlayerActivity =
        Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).also { opened += it }.setup().get()

    // Players of a test end with it, so none of their work reaches the next test's database.
    @After
    fun closePlayers() {
        opened.forEach { it.pause().stop().destroy() }
        // Waits one second after destroy, since the block never becomes true.
        TestSupport.waitFor(1) { false }
    }

    /**
     * The URI of the item the player has loaded, or null while there is no helper, player or item
     * yet.
     */
    private val VideoPlayerActivity.playing: String?
        get() = playerHelper?.player?.currentMediaItem?.localConfiguration?.uri?.toString()

    private fun VideoPlayerActivity.assertPlays(link: String) {
        // The wait's result is ignored; the assertEquals below then reports the expected and
        // actual link when they differ.
        TestSupport.waitFor { playing == link }
        assertEquals(link, playing)
    }

    // Clicks an entry of the list dialog on top.
    private fun pick(position: Int) {
        // Searches the view tree depth first and returns the first ListView it finds, or null.
        fun list(view: View): ListView? = view as? ListView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { list(group.getChildAt(it)) } }
        val list = list(ShadowDialog.getLatestDialog().window!!.decorView)!!
        // performItemClick needs the row's view and id from the adapter; idling the main looper
        // then runs whatever the click posted, such as the next dialog.
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun openingWithAnEpisodePlaysItsLink() {
        val player = open { VideoPlayerActivity.startWithEpisode(it, episode(1001)) }
        player.assertPlays(media("episodes/1001/sub-f.mp4"))
        val details = player.findViewById<View>(R.id.topSection).findViewById<TextView>(R.id.title)
        // The title becomes visible only after the episode's details are shown, so the test waits
        // for that before comparing the text.
        assertTrue(TestSupport.waitFor { details.isShown })
        assertEquals(episode(1001).title, details.text.toString())
    }

    @Test
    fun theControllersPauseButtonPausesAndItsPlayButtonResumes() {
        val player = open { VideoPlayerActivity.startWithEpisode(it, episode(1001)) }
        assertTrue(TestSupport.waitFor { player.playerHelper!!.isPlaybackActive })
        val exo = player.playerHelper!!.player!!
        player.click(R.id.exo_pause)
        // One second lets the pause take effect before the position is read; two seconds later it
        // must not have moved.
        TestSupport.waitFor(1) { false }
        val pausedAt = exo.currentPosition
        TestSupport.waitFor(2) { false }
        assertFalse(exo.playWhenReady)
        assertEquals(pausedAt, exo.currentPosition)
        player.click(R.id.exo_play)
        assertTrue(TestSupport.waitFor { exo.currentPosition > pausedAt })
    }

    @Test
    fun aTiltPastTheThresholdEntersFullscreenAndKeepsTheQuality() {
        // Auto-rotate is switched on in system settings and an accelerometer is registered before
        // the player opens, so both are already in place when the player starts.
        Settings.System.putInt(app.contentResolver, "accelerometer_rotation", 1)
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java)).apply { addSensor(accelerometer) }
        val player = open { VideoPlayerActivity.startWithEpisode(it, episode(1001)) }
        assertTrue(TestSupport.waitFor { player.playerHelper!!.isPlaybackActive })
        val quality = App.app.helper.videoQuality
        // Gravity along x (9, 0, 0) is a sideways tilt, which is expected to give landscape with
        // the quality unchanged; along y (0, 9, 0) the device is upright, which is expected to
        // give portrait.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(9f, 0f, 0f)).build())
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.requestedOrientation)
        assertEquals(quality, App.app.helper.videoQuality)
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(0f, 9f, 0f)).build())
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.requestedOrientation)
    }

    @Test
    fun theAutoplaySwitchShowsAndSavesTheSetting() {
        App.app.helper.isAutoPlayEnabled = true
        val player = open { VideoPlayerActivity.startWithEpisode(it, episode(1001)) }
        // The switch is set up once the screen's views are, after the first database read.
        assertTrue(TestSupport.waitFor { player.binding.switchButton.isChecked })
        // Each click toggles the saved setting: the first turns it off, the second turns it back
        // on.
        player.binding.switchButton.performClick()
        assertFalse(App.app.helper.isAutoPlayEnabled)
        player.binding.switchButton.performClick()
        assertTrue(App.app.helper.isAutoPlayEnabled)
    }

    @Test
    fun openingByVideoIdReadsTheTableElseTheServer() {
        // The stored row's fSubUrl differs from the server's, so playing stored.mp4 shows the
        // table was read. Episode 1002 is not stored, so it must come from get_video_detail.
        io { db.episodeDao.insertEpisodes(listOf(episode(1001).apply { fSubUrl = media("episodes/1001/stored.mp4") })) }
        val stored = open { VideoPlayerActivity.startWithVideoId(it, 1001) }
        stored.assertPlays(media("episodes/1001/stored.mp4"))

        val fetched = open { VideoPlayerActivity.startWithVideoId(it, 1002) }
        fetched.assertPlays(media("episodes/1002/sub-f.mp4"))
        assertTrue(sent("anime/get_video_detail").any { it["video_id"] == "1002" })
    }

    @Test
    fun thePlayerKeepsOneCastListenerAndTakesItOffWhenClosed() {
        // The shared CastContext's private listener list is read by reflection; the test reads its
        // size from this same reference before, during and after the player's life.
        val listeners = CastContext::class.java.getDeclaredField("castStateListeners").apply { isAccessible = true }
            .get(CastContext.getSharedInstance(app)) as List<*>
        val before = listeners.size
        val controller = Robolectric.buildActivity(VideoPlayerActivity::class.java,
            Intent(app, VideoPlayerActivity::class.java).putExtra("episode", Gson().toJson(episode(1001)))).setup()
        // Starting the episode sets the cast player up once more.
        assertTrue(TestSupport.waitFor { controller.get().playerHelper!!.isPlaybackActive })
        // Exactly one listener is added while the player runs, and it is gone after destroy and a
        // one-second wait.
        assertEquals(before + 1, listeners.size)
        controller.pause().stop().destroy()
        TestSupport.waitFor(1) { false }
        assertEquals(before, listeners.size)
    }

    @Test
    fun aWallItemWithPlayDubPlaysTheDub() {
        // The wall item is parsed from the same episode JSON, so it carries the same video id and
        // links.
        val wallItem = Gson().fromJson(server.state().episode(1001), EpisodeWallModel::class.java)
        // createIntent is given 0 and true; the test expects the dub file to play.
        val player = open { it.startActivity(VideoPlayerActivity.createIntent(it, wallItem, 0, true)) }
        player.assertPlays(media("episodes/1001/dub-f.mp4"))
    }

    @Test
    fun aSeasonPlaysItsFirstStoredEpisodeAndBackGoesHome() {
        io { db.episodeDao.insertEpisodes(listOf(episode(1001), episode(1002))) }
        // Season 101 of anime 1; of the two stored episodes, 1001 is the one expected to play.
        val season = SeasonModel().apply { seasonId = 101; animeId = 1 }
        val intent = Intent(app, VideoPlayerActivity::class.java)
            .putExtra("season", Gson().toJson(season)).putExtra("back_to_home", true)
        val player = open(intent)
        player.assertPlays(media("episodes/1001/sub-f.mp4"))

        // With back_to_home set, going back is expected to start HomeActivity.
        player.onBackPressed()
        assertEquals(HomeActivity::class.java.name, shadowOf(player).nextStartedActivity.component!!.className)
    }

    // Changes a setting while the player is at 4 s; the new player starts where the old one was.
    private fun VideoPlayerActivity.assertRestartsAtTheSavedPosition(change: () -> Unit) {
        assertTrue(TestSupport.waitFor { playerHelper!!.isPlaybackActive })
        // The old player is kept so the identity check below can tell when the change has replaced
        // it.
        val before = playerHelper!!.player!!.apply { seekTo(4000) }
        change()
        assertTrue(TestSupport.waitFor { playerHelper!!.player !== before })
        val saved = App.app.helper.lastPosition
        // The saved position must be at least the 4000 ms seeked to, and the new player must be
        // within 1000 ms of it.
        assertTrue(saved >= 4000)
        assertEquals(saved.toDouble(), playerHelper!!.player!!.currentPosition.toDouble(), 1000.0)
    }

    @Test
    fun qualityAndLanguageChangesRestartAtTheSavedPosition() {
        val player = open { VideoPlayerActivity.startWithEpisode(it, episode(1001)) }
        player.assertRestartsAtTheSavedPosition {
            // pick(0) is made on the first dialog and pick(2) on the one it opens; the result
            // expected is a saved quality of 720.
            player.findViewById<View>(R.id.btn_quality).performClick()
            pick(0)
            pick(2)
        }
        assertEquals(720, App.app.helper.videoQuality)

        player.assertRestartsAtTheSavedPosition {
            player.findViewById<View>(R.id.languageButton).performClick()
            // The second entry of the language dialog is expected to switch playback to the dub
            // file.
            pick(1)
        }
        player.assertPlays(media("episodes/1001/dub-f.mp4"))
    }

    @Test
    fun nextAndPreviousPlayTheNeighbouringEpisodes() {
        val player = open { VideoPlayerActivity.startWithEpisode(it, episode(1002)) }
        // The episode list must hold more than one entry before the neighbour views are clicked.
        assertTrue(TestSupport.waitFor { (player.getEpisodeList()?.items?.size ?: 0) > 1 })
        // From 1002 one click on this view is expected to play 1003, and two clicks on the view
        // below to play 1001.
        player.findViewById<View>(2131297024).performClick()
        player.assertPlays(media("episodes/1003/sub-f.mp4"))
        player.findViewById<View>(2131296809).performClick()
        player.findViewById<View>(2131296809).performClick()
        player.assertPlays(media("episodes/1001/sub-f.mp4"))
    }

    @Test
    fun aFailingLinkMovesOnAndTheLastFailureIsReported() {
        val broken = episode(1001).apply {
            fSubUrl = media("gone/1001.mp4")
            // The first link points to a missing file, and sdLinks holds one alternate link marked
            // valid, which is expected to play next.
            subLinksJson = """{"sdLinks":{"anime9Rapid":{"link":"${media("gone/1001-rapid.mp4")}","isValidLink":true}}}"""
        }
        val player = open { VideoPlayerActivity.startWithEpisode(it, broken) }
        player.assertPlays(media("gone/1001-rapid.mp4"))
        // The automatic error report is sent once the last link has failed, so it can arrive well
        // after playback switched; the limit is 30 s.
        assertTrue(TestSupport.waitFor(30) { sent("anime/report_video_error_auto").isNotEmpty() })
        assertEquals("1001", sent("anime/report_video_error_auto").single()["video_id"])
    }

    @Test
    fun theNextLinkAfterADeadOnePlays() {
        val player = open {
            VideoPlayerActivity.startWithEpisode(it, episode(1001).apply {
                fSubUrl = media("gone/1001.mp4")
                subLinksJson = """{"sdLinks":{"anime9Rapid":{"link":"${media("episodes/1001/sub-f.mp4")}","isValidLink":true}}}"""
            })
        }
        player.assertPlays(media("episodes/1001/sub-f.mp4"))
        val exo = player.playerHelper!!.player!!
        // The replacement link counts as playing once playWhenReady is set and the position has
        // moved past 0.
        assertTrue(TestSupport.waitFor { exo.playWhenReady && exo.currentPosition > 0 })
    }

    @Test
    fun theWatchdogFailsALinkThatDoesNotAnswer() {
        val player = open {
            // The stall path gives a link that does not answer, so only the watchdog can fail it.
            VideoPlayerActivity.startWithEpisode(it, episode(1001).apply { fSubUrl = media("episodes/stall/1001.mp4") })
        }
        player.assertPlays(media("episodes/stall/1001.mp4"))
        val helper = player.playerHelper!!
        TestSupport.waitFor(1) { false }
        // The main looper is advanced by the configured videoPlayTimeout, so delayed work posted
        // for that interval runs without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(App.getConfigOrDefault().videoPlayTimeout))
        assertTrue(helper.suppressErrors)
        // The error reaches the screen, which moves on: here no link is left, so the episode is reported.
        assertTrue(TestSupport.waitFor(30) { sent("anime/report_video_error_auto").isNotEmpty() })
    }

    @Test
    fun theHelperPicksTheTallestTrackUpToThePreferredHeight() {
        // A device decoder for the variants' video (the machine here has none).
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("decoder.avc").setIsEncoder(false).setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                    .setMediaFormat(MediaFormat.createVideoFormat(MimeTypes.VIDEO_H264, 1920, 1080))
                    .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible))
                    .setProfileLevels(arrayOf(MediaCodecInfo.CodecProfileLevel().apply {
                        // The decoder declares H.264 at up to 1920x1080, so the player can map the
                        // master playlist's video tracks to it.
                        profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline
                        level = MediaCodecInfo.CodecProfileLevel.AVCLevel51
                    })).build()
            ).build()
        )
        val player = open {
            VideoPlayerActivity.startWithEpisode(it, episode(1001).apply { fSubUrl = media("episodes/1001/master.m3u8") })
        }
        // The helper's qualityMap is expected to hold three entries once the master playlist's
        // variants are known.
        assertTrue(TestSupport.waitFor { player.playerHelper!!.qualityMap.size == 3 })
        val selector = (player.playerHelper!!.player as ExoPlayer).trackSelector as DefaultTrackSelector
        val tracks = selector.currentMappedTrackInfo!!
        val video = (0 until tracks.rendererCount).first { tracks.getRendererType(it) == C.TRACK_TYPE_VIDEO }
        val groups = tracks.getTrackGroups(video)
        // The override the helper set on the video renderer's groups is read back; with 480
        // preferred, the track expected is 360 high.
        val chosen = selector.parameters.getSelectionOverride(video, groups)!!
        assertEquals(360, groups[chosen.groupIndex].getFormat(chosen.tracks[0]).height)
    }

    private fun user(id: Int) = Gson().fromJson(server.state().user(id), UserModel::class.java)

    private fun VideoPlayerActivity.click(id: Int) = findViewById<View>(id).performClick()

    // Playing, and the episode's details (its share link, likes and comments) have come in from the
    // server, which can be after playback starts.
    private val VideoPlayerActivity.detailsLoaded
        get() = playerHelper!!.isPlaybackActive && binding.content.visibility == View.VISIBLE

    @Test
    fun aLikeCountsOnce() {
        // User 1 is logged in, so the like is sent as that user.
        App.app.helper.saveUser(user(1))
        val player = open { VideoPlayerActivity.startWithEpisode(it, episode(1003)) }
        assertTrue(TestSupport.waitFor { player.detailsLoaded })
        // The count is read from the server after the details have loaded, so it is the starting
        // value for this test.
        val likes = server.state().episode(1003)!!.get("likeCounter").asInt
        player.click(R.id.like_button)
        // Two taps must raise the count by exactly one, both in the database row and on the
        // server.
        player.click(R.id.like_button)
        assertTrue(TestSupport.waitFor { io { db.episodeDao.getEpisodeByVideoId(1003) }?.likeCounter == likes + 1 })
        // The two-second wait lets any late second request reach the server before the count is
        // checked again.
        TestSupport.waitFor(2) { false }
        assertEquals(likes + 1, server.state().episode(1003)!!.get("likeCounter").asInt)
        assertEquals("${likes + 1}", player.findViewById<TextView>(R.id.likeCounter).text.toString())
        // The server count is set back, so later tests see the original value.
        server.state().set("episodes", "videoId", 1003, "likeCounter", "$likes")
    }

    @Test
    fun aCommentIsAddedThenDeleted() {
        App.app.helper.saveUser(user(1))
        val player = open { VideoPlayerActivity.startWithEpisode(it, episode(1002)) }
        assertTrue(TestSupport.waitFor { player.detailsLoaded })
        player.click(R.id.open_comment)
        player.binding.commentText.setText("Lovely harbour")
        player.click(R.id.btn_send_comment)
        // Posting is checked on the server by user id, since the comment id is only known from the
        // server's list.
        assertTrue(TestSupport.waitFor { server.state().comments(1002).any { it["user_id"].asInt == 1 } })
        val comments = player.findViewById<RecyclerView>(R.id.commentRecycler)
        // The list shows the comment at once and takes the server's numbered list when it answers.
        val posted = server.state().comments(1002).single { it["user_id"].asInt == 1 }["comment_id"].asInt
        assertTrue(TestSupport.waitFor { (comments.adapter as BindingAdapter<CommentModel>).items.any { it?.commentId == posted } })

        // The row taken is the first whose comment text has a click listener, which the test
        // treats as the user's own comment; tapping it opens a dialog whose positive button
        // deletes it.
        val own = (0 until comments.childCount).map { comments.getChildAt(it) }
            .first { (comments.getChildViewHolder(it) as BindingAdapter<*>.BindingHolder).binding.let { b -> (b as CommentItemBinding).commentText.hasOnClickListeners() } }
        own.findViewById<View>(R.id.commentText).performClick()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(TestSupport.waitFor { server.state().comments(1002).none { it["user_id"].asInt == 1 } })
    }

    @Test
    fun subscribingLoggedOutOpensTheLogin() {
        val player = open { VideoPlayerActivity.startWithEpisode(it, episode(1001)) }
        // While logged out, the rating button opens a dialog whose yes button is expected to start
        // LoginActivity for a result, without any subscribe call.
        player.click(R.id.rating)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.login_yes).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(player).nextStartedActivityForResult.intent.component!!.className)
        assertTrue(sent("anime/subscribe_anime").isEmpty())
    }

    @Test
    fun watchTimeReachesTheServerAndTheRowsAreGone() {
        App.app.helper.saveUser(user(1))
        // ANDROID_ID is set, because the watch history is read back from the server under this
        // device id.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-under-test")
        val controller = Robolectric.buildActivity(VideoPlayerActivity::class.java,
            Intent(app, VideoPlayerActivity::class.java).putExtra("episode", Gson().toJson(episode(1001)))).also { opened += it }
        controller.setup()
        // Five one-second ticks of playback make one saved row.
        assertTrue(TestSupport.waitFor(15) { io { db.timerDao.getUnsentTimers() }.orEmpty().isNotEmpty() })
        // Pausing and stopping is expected to send the saved rows; after that the server has
        // history and no unsent rows remain.
        controller.pause().stop()
        assertTrue(TestSupport.waitFor { server.state().historyOf("device-under-test").isNotEmpty() })
        assertTrue(TestSupport.waitFor { io { db.timerDao.getUnsentTimers() }.orEmpty().isEmpty() })
        val row = server.state().historyOf("device-under-test").first()
        assertEquals(1001, row["videoId"].asInt)
        // secs comes back as a string and must cover at least the five seconds of one row.
        assertTrue(row["secs"].asString.toInt() >= 5)
    }

    @Test
    fun shareSendsTheEpisodesLinkAndReportReachesTheServer() {
        val player = open { VideoPlayerActivity.startWithEpisode(it, episode(1001)) }
        assertTrue(TestSupport.waitFor { player.detailsLoaded })
        player.click(R.id.shareButton)
        TestSupport.waitFor(1) { false }
        // The started activity is the share chooser; its EXTRA_INTENT is the send intent whose
        // text is the share link.
        val chooser = shadowOf(app).nextStartedActivity
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertEquals(server.state().episode(1001)!!["shareLink"].asString, shared)

        player.click(R.id.reportButton)
        // The report request is matched by video id.
        assertTrue(TestSupport.waitFor { sent("anime/report_video_error").any { it["video_id"] == "1001" } })
    }

    @Test
    fun anAppUpdateOpensTheUpdateScreenInstead() {
        // The config is loaded in the background, so the test waits for it before changing its
        // update flags.
        assertTrue(TestSupport.waitFor { App.getConfig() != null })
        App.getConfig()!!.apply { checkForManualUpdate = true; checkUpdate = true; updateVersion = 25 }
        // The flags are restored in finally, so later tests don't open the update screen.
        try {
            val player = open { VideoPlayerActivity.startWithEpisode(it, episode(1001)) }
            assertTrue(TestSupport.waitFor { player.isFinishing })
            assertEquals(AppUpdateActivity::class.java.name, shadowOf(player).nextStartedActivity.component!!.className)
            // The update screen replaces the player before it asks for the episode's details.
            assertTrue(sent("anime/get_video_detail").isEmpty())
        } finally {
            App.getConfigOrDefault().apply { checkForManualUpdate = false; checkUpdate = false; updateVersion = 24 }
        }
    }

    @Test
    fun subscribingLoggedInSubscribesThenUnsubscribes() {
        App.app.helper.saveUser(user(2))
        // Anime 1's row is stored first, and the subscription state may start either way; the test
        // toggles it once and then restores it.
        io { db.animeDao.insertAnimeList(listOf(Gson().fromJson(server.state().records("anime").first { it["anime_id"].asInt == 1 }, AnimeModel::class.java))) }
        val before = server.state().subscriptionsOf(2).contains(1)
        val player = open { VideoPlayerActivity.startWithEpisode(it, episode(1001)) }
        assertTrue(TestSupport.waitFor { player.detailsLoaded })
        player.click(R.id.rating)
        assertTrue(TestSupport.waitFor { server.state().subscriptionsOf(2).contains(1) != before })
        // The next tap unsubscribes once the screen has stored and shown the subscription.
        val shown = player.getString(if (before) R.string.subscribe_anime else R.string.subscribed)
        assertTrue(TestSupport.waitFor { player.binding.subscribeButton.text.toString() == shown })
        player.click(R.id.rating)
        assertTrue(TestSupport.waitFor { server.state().subscriptionsOf(2).contains(1) == before })
    }
}
