/*
 * Robolectric tests that drive the app's real screens and services against a local backend server.
 * They check both what the UI shows and which requests the server recorded. Before each test the
 * server is fresh, the database is emptied, the preferences singleton is reset and every sign-in
 * and billing test hook is cleared. After each test, every activity built through start is
 * destroyed and the stored user is removed. Requests are inspected through sent, which counts only
 * from the call-log size taken in setup. Many checks poll with TestSupport.waitFor because the app
 * finishes its work on background threads.
 */
package com.peltavia.tube

import android.app.Activity
import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.accountkit.Account
import com.facebook.accountkit.AccountKit
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.peltavia.tube.activities.HomeActivity
import com.peltavia.tube.activities.LeaderBoardActivity
import com.peltavia.tube.activities.LoginActivity
import com.peltavia.tube.activities.VideoPlayerActivity
import com.peltavia.tube.activities.YoutubeVideoListActivity
import com.peltavia.tube.activities.YoutubeVideoPlayerActivity
import com.peltavia.tube.firebase.MyFirebaseMessagingService
import com.peltavia.tube.helper.PlaybackPreferences
import com.peltavia.tube.model.AnimeModel
import com.peltavia.tube.model.EpisodeModel
import com.peltavia.tube.model.LeaderBoardModel
import com.peltavia.tube.model.TimerModel
import com.peltavia.tube.model.UserModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import stubs.server.BackendServer
import unnamed.AnimeRepository
import unnamed.BindingAdapter
import unnamed.WatchHistoryFragment
import java.io.File
import java.nio.file.Files

/** Sign-in, logout, the leaderboard, push messages, billing, the trend videos and the watch history. */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    private lateinit var server: BackendServer
    /**
     * Size of the server's call log at setup. sent drops this many entries, so requests from
     * earlier tests never match.
     */
    private var callsBefore = 0
    /**
     * Every controller built by start. closeScreens tears them down, and comeBack finds the home
     * screen's controller here.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun freshState() {
        server = TestSupport.startBackend()
        callsBefore = server.calls().size
        // The tables are cleared on the IO dispatcher, and runBlocking holds the test until all of
        // them are empty.
        runBlocking(Dispatchers.IO) { App.getDatabase().clearAllTables() }
        // The preferences object is a singleton over the first test's app: start each test afresh.
        PlaybackPreferences::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Every sign-in, login, graph, Account Kit and billing hook is reset, so one test's
        // results never reach the next. An empty purchase list means the store reports nothing
        // bought.
        GoogleSignIn.setAccountForTest(null)
        LoginManager.setResultForTest(null)
        GraphRequest.setMeForTest(null)
        AccountKit.setAccountForTest(null)
        BillingClient.setPurchasesForTest(emptyList())
        BillingClient.setFlowPurchaseForTest(null)
    }

    @After
    fun closeScreens() {
        // Activities that are already destroyed are skipped; every other one is driven through
        // pause, stop and destroy.
        opened.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        // Clearing the stored user makes the next test start logged out.
        App.app.helper.saveUser(null)
        // The store stand-in is static: no purchase outlives its test.
        BillingClient.setPurchasesForTest(emptyList())
    }

    /**
     * Builds the activity from the given intent and records its controller for teardown. setup
     * then drives it through create, start and resume before the instance is returned.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent = Intent(App.app, type)): T =
        Robolectric.buildActivity(type, intent).also { opened += it }.setup().get()

    /**
     * Runs a suspend block on the IO dispatcher and blocks until it returns. Every database call
     * in these tests goes through it.
     */
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * Parses the backend's JSON record for this id into the app's user model, so a test can log in
     * as a user the server already holds.
     */
    private fun user(id: Int): UserModel = Gson().fromJson(server.state().user(id), UserModel::class.java)

    /**
     * Fails the test unless the home screen reports isStarted within the longer wait.
     */
    private fun startHome(): HomeActivity = start(HomeActivity::class.java).also { home ->
        assertTrue("the app starts once the config is there", TestSupport.waitFor(30) { home.isStarted() })
    }

    /**
     * Only this test's requests whose path is mobile/ plus the argument. For example,
     * sent("auth/login") keeps entries for mobile/auth/login; each entry maps request field names
     * to values.
     */
    private fun sent(path: String) = server.calls().drop(callsBefore).filter { it["path"] == "mobile/$path" }

    /** Runs the sign-in screen the login opened (the stand-ins answer at once) and hands its result back. */
    private fun LoginActivity.passSignInScreen() {
        // The login screen launched a sign-in screen for a result, which Robolectric does not run
        // by itself. The intent is therefore taken from the shadow's next started-for-result
        // activity.
        val started = shadowOf(this).nextStartedActivityForResult
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(started.intent.component!!.className) as Class<Activity>
        val screen = Robolectric.buildActivity(type, started.intent).setup().get()
        // The built sign-in screen's result code and intent are fed back to the login screen as if
        // it had finished, so the login screen's result handling runs.
        shadowOf(this).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    /**
     * True only if the login screen finishes within the wait with RESULT_OK and the helper holds a
     * logged-in user. Because of &&, a timeout returns false without checking the rest.
     */
    private fun LoginActivity.loggedIn(): Boolean = TestSupport.waitFor(15) { isFinishing } &&
        shadowOf(this).resultCode == Activity.RESULT_OK && App.app.helper.isLoggedIn()

    /** The change-name dialog once it shows (the progress dialog is an AlertDialog too). */
    private fun nameDialog(): AlertDialog {
        // Only the name dialog contains ed_name, which is how it is told apart. The assert fails
        // the test if no such dialog shows within the default wait.
        assertTrue(TestSupport.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.let { it.isShowing && it.findViewById<View>(R.id.ed_name) != null } == true })
        return ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    }

    // ---- sign-in ----

    @Test
    fun googleSignInLogsInSendsThePushTokenAndRefreshesSubscriptions() {
        // This token must appear twice: as ad_id in the login request and as fcm_token in the
        // later token upload.
        App.app.helper.token = "push-token-1"
        GoogleSignIn.setAccountForTest(GoogleSignInAccount("g-100001", "mira@example.com", "Mira Okafor", Uri.parse("https://service.example/media/users/1.jpg")))
        val login = start(LoginActivity::class.java)
        login.findViewById<View>(R.id.google_login).performClick()
        login.passSignInScreen()

        assertTrue(login.loggedIn())
        val call = sent("auth/login").single()
        assertEquals("google", call["login_type"])
        assertEquals("g-100001", call["socialId"])
        assertEquals("mira@example.com", call["email"])
        assertEquals("Mira Okafor", call["name"])
        assertEquals("https://service.example/media/users/1.jpg", call["image"])
        assertEquals("push-token-1", call["ad_id"])
        // The stored user comes from the backend's answer, which gives id 1 to this account.
        assertEquals(1, App.app.helper.user!!.userId)
        // The token upload runs in the background. isTokenSent turns true once it has gone, and
        // exactly one set_fcm_token request is expected.
        assertTrue(TestSupport.waitFor { App.app.helper.isTokenSent })
        assertEquals("push-token-1", sent("user/set_fcm_token").single()["fcm_token"])
        // The login is followed by exactly one refresh of the user's anime subscriptions.
        assertEquals(1, sent("anime/get_anime_user_refs").size)
    }

    @Test
    fun facebookLoginReadsNameAndEmailFromTheGraph() {
        // The access token's user id becomes socialId, and the graph's me response supplies the
        // name and email.
        LoginManager.setResultForTest(LoginResult(AccessToken("fb-token", "app", "fb-200002"), setOf("public_profile", "email"), emptySet()))
        GraphRequest.setMeForTest(JSONObject().put("name", "Tomas Lind").put("email", "tomas@example.com"))
        val login = start(LoginActivity::class.java)
        login.findViewById<View>(R.id.facebook_login).performClick()
        login.passSignInScreen()

        assertTrue(login.loggedIn())
        val call = sent("auth/login").single()
        assertEquals("facebook", call["login_type"])
        assertEquals("fb-200002", call["socialId"])
        assertEquals("tomas@example.com", call["email"])
        assertEquals("Tomas Lind", call["name"])
        // The image is not read from the graph: it is built from the Facebook user id.
        assertEquals("http://graph.facebook.com/fb-200002/picture?type=large", call["image"])
        assertEquals(2, App.app.helper.user!!.userId)
    }

    @Test
    fun emailLoginOfANewUserAsksForANameAndRetries() {
        AccountKit.setAccountForTest(Account("ak-300003", "noor@example.com"))
        val login = start(LoginActivity::class.java)
        login.findViewById<View>(R.id.email_login).performClick()
        login.passSignInScreen()

        // Account Kit gives no name: the backend refuses it (11) and the name dialog opens.
        val dialog = nameDialog()
        val first = sent("auth/login").single()
        assertEquals("email", first["login_type"])
        assertEquals("noor@example.com", first["email"])
        assertEquals("", first["name"])
        dialog.findViewById<EditText>(R.id.ed_name).setText("Noor Haddad")
        dialog.findViewById<View>(R.id.btn_change).performClick()

        assertTrue(login.loggedIn())
        // last() is the retry. The first request stays in the log, so two auth/login entries
        // exist.
        assertEquals("Noor Haddad", sent("auth/login").last()["name"])
        assertEquals("Noor Haddad", App.app.helper.user!!.name)
        // singleOrNull requires exactly one server user with that email, so the retry created no
        // duplicate.
        assertNotNull(server.state().records("users").singleOrNull { it["email"].asString == "noor@example.com" })
    }

    @Test
    fun aTakenNameIsOfferedForChangeUnderTheNameRules() {
        GoogleSignIn.setAccountForTest(GoogleSignInAccount("g-100077", "mira.two@example.com", "Mira Okafor", null))
        val login = start(LoginActivity::class.java)
        login.findViewById<View>(R.id.google_login).performClick()
        login.passSignInScreen()

        val dialog = nameDialog()
        val name = dialog.findViewById<EditText>(R.id.ed_name)
        val change = dialog.findViewById<View>(R.id.btn_change)
        // The provider's name is offered; unchanged, too short or with a barred word it is not sent.
        assertEquals("Mira Okafor", name.text.toString())
        // Each pair is the text typed and the toast expected: the unchanged provider name, a
        // too-short name, and a name with a barred word. Waiting on the toast count catches each
        // new toast even if its text repeats.
        for ((typed, toast) in listOf("Mira Okafor" to login.getString(R.string.name_exists),
                "Mira" to login.getString(R.string.invalid_name), "The Admin Mira" to "This name not allowed. Please change it")) {
            val toasts = ShadowToast.shownToastCount()
            name.setText(typed)
            change.performClick()
            assertTrue(TestSupport.waitFor { ShadowToast.shownToastCount() > toasts })
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
        // None of the three entries reached the server; only the original login request was sent.
        assertEquals(1, sent("auth/login").size)

        name.setText("Mira Okafor Two")
        change.performClick()
        assertTrue(login.loggedIn())
        assertEquals("Mira Okafor Two", App.app.helper.user!!.name)
    }

    @Test
    fun anEmailOfAnotherAccountIsRefused() {
        GoogleSignIn.setAccountForTest(GoogleSignInAccount("g-100099", "tomas@example.com", "Tomas Again", null))
        val login = start(LoginActivity::class.java)
        login.findViewById<View>(R.id.google_login).performClick()
        login.passSignInScreen()

        // The email already belongs to another server account. Login is refused with a toast, the
        // screen stays open and nobody is logged in.
        assertTrue(TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == login.getString(R.string.id_exists) })
        assertFalse(login.isFinishing)
        assertFalse(App.app.helper.isLoggedIn())
    }

    @Test
    fun logoutForgetsTheUserTheInstanceIdAndTheWatchTime() {
        App.app.helper.saveUser(user(1))
        // A watch-time row and an anime subscribed by user 1 are stored, so logout has both to
        // clear.
        io { App.getDatabase().getTimerDao().insertTimer(TimerModel(1001, "120", "sub")) }
        io { App.getDatabase().animeDao.insertAnimeList(listOf(AnimeModel().apply { animeId = 1; subscribedUserId = 1 })) }
        // The current instance id is kept to check that logout replaces it.
        val instanceId = FirebaseInstanceId.getInstance().id
        val home = startHome()
        // The start's catalogue sync marks her subscriptions again: it ends before she logs out.
        assertTrue(TestSupport.waitFor { io { App.getDatabase().animeDao.countAnimes() } > 1 })
        // Waits for the catalogue refresh to end, so the refresh cannot mark the subscriptions
        // again after logout.
        io { AnimeRepository.waitRefreshAnimeListAsync() }
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_logout))

        assertFalse(App.app.helper.isLoggedIn())
        // Unsent watch time is removed in the background, so the check polls.
        assertTrue(TestSupport.waitFor { io { App.getDatabase().getTimerDao().getUnsentTimers() }.isEmpty() })
        assertNotEquals(instanceId, FirebaseInstanceId.getInstance().id)
        // The anime lose the user's marks last, after the watch time is gone.
        assertTrue(TestSupport.waitFor { io { App.getDatabase().animeDao.getAnime(1) }?.subscribedUserId == null })
    }

    // ---- leaderboard ----

    @Test
    fun aLeaderboardOfFewerThanTenRowsReplacesTheCachedOne() {
        // A backend of its own that ranks three users.
        val data = Files.createTempDirectory("leaderboard").toFile()
        // The first three records of the main server's leaderboard, joined into a JSON array,
        // become the small server's whole board.
        File(data, "leaderboard.json").writeText(server.state().records("leaderboard").take(3).joinToString(",", "[", "]"))
        val small = BackendServer.start(data, 0)
        try {
            System.setProperty("api.base.url", small.baseUrl())
            // A cached row for user 99 from earlier. The set comparison below proves the three-row
            // board replaced it instead of adding to it.
            io { App.getDatabase().getLeaderBoardDao().insertAll(listOf(LeaderBoardModel().apply { userId = 99; name = "Last Week"; totalSeconds = "5" })) }
            val board = start(LeaderBoardActivity::class.java)
            val list = board.findViewById<RecyclerView>(R.id.leader_board_recycler_view)

            // Exactly one request reached the small server and the refresh spinner has stopped.
            assertTrue(TestSupport.waitFor { small.calls().size == 1 && !board.findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing })
            // Expected ranking: user ids ordered by totalSeconds, highest first.
            val ranked = server.state().records("leaderboard").take(3).sortedByDescending { it["totalSeconds"].asLong }.map { it["userId"].asInt }
            assertEquals(3, list.adapter!!.itemCount)
            assertEquals(ranked.toSet(), io { App.getDatabase().getLeaderBoardDao().getAllLeaderBoards() }.map { it.userId }.toSet())
            val prefs = App.app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
            // Ranks are saved as rank_1_user_id to rank_3_user_id in that order. With three rows,
            // no rank_4 key is written.
            assertEquals(ranked.map { it.toString() }, (1..3).map { prefs.getString("rank_${it}_user_id", null) })
            assertNull(prefs.getString("rank_4_user_id", null))

            // Pull to refresh asks again.
            ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(board.findViewById(R.id.swipe_layout), "mListener").onRefresh()
            // Calling the listener read from SwipeRefreshLayout's private mListener field has the
            // same effect as a swipe gesture. A second request must then reach the small server.
            assertTrue(TestSupport.waitFor { small.calls().size == 2 })
        } finally {
            // Stops the small server even when an assertion has failed.
            small.stop()
        }
    }

    // ---- push messages ----

    private fun deliver(data: JSONObject? = null, body: String? = null): MyFirebaseMessagingService {
        // Robolectric builds and creates the service, and the test calls onMessageReceived
        // directly with the built message.
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        val message = RemoteMessage.Builder("app")
        // The data JSON goes under the key json, and a body adds a notification part; a message
        // may carry both.
        if (data != null) message.addData("json", data.toString())
        if (body != null) message.setNotification(null, body)
        service.onMessageReceived(message.build())
        return service
    }

    /**
     * Every notification posted so far to the shadowed NotificationManager.
     */
    private fun notifications(): List<Notification> =
        shadowOf(App.app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * The stored episode for this video id, or null if none exists.
     */
    private fun stored(videoId: Int): EpisodeModel? = io { App.getDatabase().getEpisodeDao().getEpisodeByVideoId(videoId) }

    /**
     * A message with type 1 and minVersion 20 that wraps the server's episode record as
     * videosModel.
     */
    private fun episodeMessage(videoId: Int) = JSONObject().put("type", 1).put("minVersion", 20)
        .put("videosModel", JSONObject(server.state().episode(videoId).toString()))

    @Test
    fun aDataMessageStoresItsEpisodeAndShowsANotification() {
        deliver(episodeMessage(1001))

        // Both must hold: the episode is stored and exactly one notification is posted.
        assertTrue(TestSupport.waitFor(20) { stored(1001) != null && notifications().size == 1 })
        assertEquals("The Harbor Lights", notifications()[0].extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test
    fun filteredMessagesShowNothing() {
        // Meant for versions before this one: dropped, the episode too.
        deliver(episodeMessage(1002).put("maxVersion", 23))
        // New-episode notifications switched off: the episode is kept, nothing is shown.
        App.app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit().putBoolean("notify_new_episode", false).commit()
        deliver(episodeMessage(1003))

        // The stored episode proves the second message was processed.
        assertTrue(TestSupport.waitFor { stored(1003) != null })
        // A waitFor on false just waits its full time, giving late work a chance to appear before
        // the absences are checked.
        TestSupport.waitFor(2) { false }
        assertNull(stored(1002))
        assertTrue(notifications().isEmpty())
    }

    @Test
    fun aNotificationOnlyMessageIsShownAndANewTokenIsKeptUnsent() {
        // Set first, so the test can see onNewToken clear it.
        App.app.helper.isTokenSent = true
        val service = deliver(body = "A new season starts tonight")
        assertEquals("A new season starts tonight", notifications().single().extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // The new token replaces the stored one and is marked unsent.
        service.onNewToken("push-token-2")
        assertEquals("push-token-2", App.app.helper.token)
        assertFalse(App.app.helper.isTokenSent)
    }

    // ---- billing ----

    private fun upgradePrompt(): AlertDialog? = (ShadowAlertDialog.getLatestAlertDialog() as? AlertDialog)
        ?.takeIf { it.isShowing && it.findViewById<View>(R.id.btn_subscribe) != null }

    /** Leaves the home screen for another and comes back to it. */
    private fun HomeActivity.comeBack() {
        // single requires exactly one recorded controller to hold this activity. That controller
        // is driven through pause, stop, restart, start and resume.
        opened.single { it.get() === this }.pause().stop().restart().start().resume()
    }

    @Test
    fun anUnpaidUserStaysUnpaidAndIsPromptedOnceADay() {
        App.app.helper.saveUser(user(1))
        val home = startHome()
        // No prompt appears on the first start; it shows only after coming back.
        assertNull(upgradePrompt())
        home.comeBack()
        // The store stand-in's purchase flow is cancelled.
        upgradePrompt()!!.findViewById<View>(R.id.btn_subscribe).performClick()
        // Waits out the cancelled flow before checking that nothing changed.
        TestSupport.waitFor(2) { false }
        assertFalse(App.isPaired)
        assertTrue(sent("user/user_pro").isEmpty())

        home.comeBack()
        // A second return in the same test shows no prompt.
        assertNull(upgradePrompt())
    }

    @Test
    fun aPurchaseFromThePromptMakesTheUserPro() {
        App.app.helper.saveUser(user(1))
        startHome().comeBack()
        // The next purchase flow returns this purchase. Its time and token must reach the server
        // verbatim as purchase_time and purchase_token.
        BillingClient.setFlowPurchaseForTest(Purchase(1767225600000L, "purchase-token-1"))
        upgradePrompt()!!.findViewById<View>(R.id.btn_subscribe).performClick()

        assertTrue(TestSupport.waitFor { sent("user/user_pro").isNotEmpty() })
        val call = sent("user/user_pro").single()
        assertEquals("1767225600000", call["purchase_time"])
        assertEquals("purchase-token-1", call["purchase_token"])
        // The stand-in records the call before it answers it.
        assertTrue(TestSupport.waitFor { server.state().user(1)["isPro"].asBoolean })
        // The app's paid flag is set once the backend has marked the user pro.
        assertTrue(App.isPaired)
    }

    // ---- trend videos ----

    private fun trendList(title: String): YoutubeVideoListActivity =
        start(YoutubeVideoListActivity::class.java, YoutubeVideoListActivity.factory.createIntent(App.app, title))

    private fun YoutubeVideoListActivity.list() = findViewById<RecyclerView>(R.id.recycler_view)

    /**
     * Counts the adapter's items; the cast requires the list to use a BindingAdapter.
     */
    @Suppress("UNCHECKED_CAST")
    private fun YoutubeVideoListActivity.shown() = (list().adapter as BindingAdapter<Any>).items.size

    @Test
    fun theTrendListPagesToItsEndAndIsCachedForAnHour() {
        // An empty title opens the trend list, not a title search.
        val trend = trendList("")
        assertTrue(TestSupport.waitFor { trend.shown() == 10 })
        // Scrolled down: the next page by its token, then nothing past the last page.
        trend.list().scrollBy(0, 100000)
        assertTrue(TestSupport.waitFor { trend.shown() == 12 })
        trend.list().scrollBy(0, 100000)
        TestSupport.waitFor(2) { false }
        // The first request sends an empty page token and the second sends the token from page
        // one. No third request goes out, so the list stops at 12.
        assertEquals(listOf("", "CAUQAA"), sent("trend/get_videos").map { it["page_token"] })
        assertEquals(12, trend.shown())

        // Within the hour the first page comes from the cache.
        val again = trendList("")
        // The second screen shows the cached first page at once, and the request count stays at
        // two.
        assertEquals(10, again.shown())
        assertEquals(2, sent("trend/get_videos").size)
    }

    @Test
    fun aTitleSearchOpensAVideoWithItsData() {
        val search = trendList("Starlit Harbor")
        assertTrue(TestSupport.waitFor { search.shown() == 2 })
        // A title search goes to get_episodes with the title as anime_name.
        assertEquals("Starlit Harbor", sent("trend/get_episodes").single()["anime_name"])
        val row = search.list().findViewHolderForAdapterPosition(0)!!.itemView
        row.performClick()
        // The click only records the started intent; the test launches the player from it by hand.
        val opened = shadowOf(search).nextStartedActivity
        assertEquals(YoutubeVideoPlayerActivity::class.java.name, opened.component!!.className)

        val player = start(YoutubeVideoPlayerActivity::class.java, opened)
        val id = opened.getStringExtra(YoutubeVideoPlayerActivity.EXTRA_VIDEO_ID)
        // The player must request data for the same video id it was given, and its play button
        // must end up enabled.
        assertTrue(TestSupport.waitFor { sent("trend/get_video_data").any { it["video_id"] == id } && player.findViewById<View>(R.id.play_button).isEnabled })
        assertTrue(player.findViewById<TextView>(R.id.title).text.startsWith("Starlit Harbor"))
    }

    @Test
    fun pullingToRefreshATitleSearchSearchesAgain() {
        val search = trendList("Starlit Harbor")
        assertTrue(TestSupport.waitFor { search.shown() == 2 })
        val swipe = search.findViewById<SwipeRefreshLayout>(R.id.swipe_layout)
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(swipe, "mListener").onRefresh()

        // The refresh repeats the title search instead of loading trend videos.
        assertTrue(TestSupport.waitFor { sent("trend/get_episodes").size == 2 && !swipe.isRefreshing })
        assertEquals("Starlit Harbor", sent("trend/get_episodes").last()["anime_name"])
        assertTrue(sent("trend/get_videos").isEmpty())
        // After the refresh the list still shows the same two results.
        assertEquals(2, search.shown())
    }

    // ---- watch history ----

    private fun HomeActivity.openWatchHistory(): WatchHistoryFragment {
        // The history screen sends its request on opening, and its fragment is then found by the
        // tag watch_history.
        assertTrue(shadowOf(this).clickMenuItem(R.id.action_watch_history))
        assertTrue(TestSupport.waitFor { sent("history/get_history").isNotEmpty() })
        return supportFragmentManager.findFragmentByTag("watch_history") as WatchHistoryFragment
    }

    @Test
    fun theWatchHistoryShowsTheWatchTimeAndTheWatchedEpisodes() {
        App.app.helper.saveUser(user(1))
        // A stored row with 3725 seconds for user 1: 3725 = 3600 + 120 + 5, shown as 1h : 02m :
        // 05s.
        io { App.getDatabase().getLeaderBoardDao().insertAll(listOf(LeaderBoardModel().apply { userId = 1; totalSeconds = "3725" })) }
        val home = startHome()
        val history = home.openWatchHistory()
        val list = history.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(TestSupport.waitFor { (list.adapter?.itemCount ?: 0) > 0 })
        assertEquals("1h : 02m : 05s", history.requireView().findViewById<TextView>(R.id.timer).text.toString())
        // Clicking the first watched episode starts the video player.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(VideoPlayerActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun withNoStoredRowTheWatchTimeComesFromTheServersLeaderboard() {
        App.app.helper.saveUser(user(1))
        val timer = startHome().openWatchHistory().requireView().findViewById<TextView>(R.id.timer)
        // Mira's 86400 s on the board and the 2280 s her device uploaded; the rows are kept.
        assertTrue(TestSupport.waitFor { timer.text.toString() == "24h : 38m : 00s" })
        // The leaderboard rows fetched from the server stay in the database, and user 1's row is
        // among them.
        assertTrue(io { App.getDatabase().getLeaderBoardDao().getAllLeaderBoards() }.any { it.userId == 1 })
    }
}
