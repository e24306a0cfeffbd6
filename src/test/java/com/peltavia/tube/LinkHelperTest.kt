/*
 * Runs link extraction the way the player does and checks both the ordered results and what is
 * reported back to the backend. Each test first writes episode 1001's wrapper pages into the
 * backend state and registers every page and video file the extractor will fetch on the sites
 * server. It then calls extract, which asks getNextLink for one result at a time until the
 * callback receives null. The backend's call count is taken in freshState, so sent only sees calls
 * made during the current test. The episode and file helpers write into server and sites state, so
 * they must run after freshState has started both servers.
 */
package com.peltavia.tube

import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.peltavia.tube.helper.LinkHelper
import com.peltavia.tube.model.EpisodeModel
import com.peltavia.tube.model.LinksWrapperModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import stubs.server.BackendServer
import stubs.server.SitesServer
import stubs.server.SitesServer.Pages

/**
 * Link extraction as the player starts it (LinkHelper.create on an activity, startLinkExtract, then
 * getNextLink until the end marker), against the outside sites' stand-in and the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class LinkHelperTest {
    private lateinit var server: BackendServer
    private lateinit var sites: SitesServer
    /**
     * Size of the backend's call log when the test starts; sent drops that many entries, so calls
     * from earlier tests are never counted.
     */
    private var callsBefore = 0
    private lateinit var screen: ActivityController<AppCompatActivity>

    @Before
    fun freshState() {
        server = TestSupport.startBackend()
        callsBefore = server.calls().size
        // The sites server is set as the proxy, so requests to the hosts named in the tests get
        // the pages registered with sites.page.
        sites = SitesServer.start().useAsProxy()
        // The theme is set on the activity before setup creates its views, because an
        // AppCompatActivity needs an AppCompat theme; extract then hands this activity to
        // LinkHelper.create.
        screen = Robolectric.buildActivity(AppCompatActivity::class.java).apply { get().setTheme(R.style.AppTheme) }.setup()
    }

    @After
    fun close() {
        // The activity is taken down in lifecycle order and the sites server is stopped, so one
        // test's pages and proxy don't carry into the next test.
        screen.pause().stop().destroy()
        sites.stop()
    }

    /**
     * Matches the full path under mobile/anime/; for example, sent("update_wrapper_ids") keeps
     * only calls whose path is "mobile/anime/update_wrapper_ids".
     */
    private fun sent(path: String) = server.calls().drop(callsBefore).filter { it["path"] == "mobile/anime/$path" }

    // Episode 1001 with the given wrapper pages (the backend's get_wrapper_links) and episode fields.
    private fun episode(wrappers: String, type: String = "sub", fields: EpisodeModel.() -> Unit = {}): EpisodeModel {
        // The column name is built from type: "sub" writes subAltWrapperLinks. It is written
        // before the episode is read back, so the parsed model carries the wrappers.
        server.state().set("episodes", "videoId", 1001, "${type}AltWrapperLinks", wrappers)
        return Gson().fromJson(server.state().episode(1001), EpisodeModel::class.java).apply {
            // Every other link source on the stored episode is cleared, so only the wrappers and
            // whatever fields sets are tried; fields runs last and can set any of them again.
            subLinksJson = null; dubLinksJson = null; kaSubId = null; kaDubId = null; ultimaInfo = null; kwikId = null; apId = null
            fields()
        }
    }

    // A video file the link checks find (HEAD).
    private fun file(name: String) = "https://cdn.example/v/$name".also { sites.page(it, 200, "video/mp4", "") }

    // Every result as "quality link", the end marker as "end", until getNextLink gives nothing.
    private fun extract(episode: EpisodeModel, type: String = "sub", quality: Int = 720): List<String> {
        // Quality defaults to 720. The helper returned by startLinkExtract is the object polled in
        // the loop below.
        val helper = LinkHelper.create(screen.get()).startLinkExtract(LinkHelper.LinkRequest(episode, type, quality))
        val got = mutableListOf<String>()
        while (true) {
            // answer alone can't tell "not yet answered" from "answered with null", so answered is
            // tracked separately.
            var answer: LinkHelper.LinkInfoModel? = null
            var answered = false
            helper.getNextLink(object : LinkHelper.LinkResultCallback {
                override fun onLinkInfo(linkInfo: LinkHelper.LinkInfoModel?) {
                    answer = linkInfo
                    answered = true
                }
            })
            // Each getNextLink call must answer within 60 s; otherwise the test fails instead of
            // waiting forever.
            assertTrue(TestSupport.waitFor(60) { answered })
            // A null result means the helper has nothing left, so the list collected so far is
            // returned. The end marker arrives before that as its own entry.
            val info = answer ?: return got
            got += if (info.isLinkParseEnd) "end" else "${info.resultVideoQuality} ${info.resultParsedLink}"
        }
    }

    @Test
    fun mirrorListsAndServerListsLeadToRapidLinksQueuedLinksFollowAndTheIdsAreReported() {
        val rapid720 = file("gr1-720.mp4")
        val rapid480 = file("gr1-480.mp4")
        val other = file("ar9-480.mp4")
        // The expected file URL is built from the same server name, 56-character id and port that
        // are passed to the packed script below, so the two match.
        val mp4upload = "https://s3.mp4upload.com:282/d/${"u".repeat(56)}/video.mp4".also { sites.page(it, 200, "video/mp4", "") }
        val vidstreaming = file("vs1.mp4")
        // The episode page lists two mirror URLs. The ids vs1 and gr1 in them are the ones the
        // test later expects in the reports.
        sites.page("https://gogo.example/ep-1", Pages.episodeMirrors(
            "https://vidstreaming.io/streaming.php?id=vs1&title=Episode+1", "https://www.rapidvideo.com/e/gr1"))
        sites.page("https://www.rapidvideo.com/e/gr1", Pages.videoSources(mapOf("720p" to rapid720, "480p" to rapid480)))
        sites.page("https://vidstreaming.io/streaming.php?id=vs1", Pages.playerScript(vidstreaming))
        // The server list for a9 is for episode 3 and maps two server keys to the ids r9 and m9.
        // Each id is then resolved through the info request to its target page.
        sites.page("https://www1.9anime.nl/ajax/film/servers/a9?ts=1558868400&_=684", Pages.serverList(3, mapOf(33 to "r9", 35 to "m9")))
        sites.page("https://www1.9anime.nl/ajax/episode/info?ts=1558868400&_=780&id=r9", """{"target":"https://www.rapidvideo.com/e/ar9"}""")
        sites.page("https://www.rapidvideo.com/e/ar9", Pages.videoSources(mapOf("480p" to other)))
        sites.page("https://www1.9anime.nl/ajax/episode/info?ts=1558868400&_=780&id=m9", """{"target":"https://mp4upload.com/embed-m9.html"}""")
        sites.page("https://mp4upload.com/embed-m9.html", Pages.packedScript("m9", "href", "append", "s3", "u".repeat(56), "282", "video"))
        // anime9Episode 3 matches the episode number in the server list above; the last test shows
        // that a list for episode 4 yields nothing.
        val episode = episode("""{"gogo":"https://gogo.example/ep-1","anime9":"a9","anime9Episode":3}""") {
            subLinksJson = """{"anime9":{"mp4upload":"m9"}}"""
        }

        // The server's rapid id first (no 720p there: quality -1), then gogo's at 720; the queued
        // links at 720 after them, by tier: the other rapid source, mp4upload, vidstreaming.
        assertEquals(listOf("-1 $other", "720 $rapid720", "720 $rapid480", "720 $mp4upload", "720 $vidstreaming", "end"), extract(episode))
        // single() also checks that the ids were sent exactly once.
        val ids = sent("update_wrapper_ids").single()
        assertEquals(listOf("1001", "sub", "vs1", "r9", "m9"),
            listOf(ids["video_id"], ids["type"], ids["gogo_vid_streaming_id"], ids["anime9_rapid_id"], ids["anime9_mp4upload"]))
        // The rapid reports arrive in the background, so the test waits until both are in and
        // compares them as a set, in no fixed order.
        assertTrue(TestSupport.waitFor { sent("update_rapid_link").size == 2 })
        // Each report is rendered as link, quality, wrapper id, the qualities found and the
        // wrapper tag; gogo's page offered both 720p and 480p, while the server's page offered
        // only 480p and reports -1.
        assertEquals(setOf("$rapid720 720 gr1 720p,480p gogo_rapid_id", "$other -1 ar9 480p anime9_rapid_id"),
            sent("update_rapid_link").map { "${it["link"]} ${it["video_quality"]} ${it["rapid_wrapper_id"]} ${it["rapid_qualities"]} ${it["wrapper_tag"]}" }.toSet())
        // The server keeps the reported rapid id where the app reads it back.
        assertTrue(TestSupport.waitFor {
            Gson().fromJson(server.state().episode(1001)!!["subLinksJson"].asString, LinksWrapperModel::class.java).gogoRapidId == "gr1"
        })
    }

    @Test
    fun embedPagesGiveTheirFilesTheQualityPickedAndTheRestQueued() {
        val xs720 = file("xs-720.mp4")
        val xs480 = file("xs-480.mp4")
        val otakuRapid = file("or1-720.mp4")
        val fembed = file("fb1.mp4")
        val vidlox = file("vd1.m3u8")
        // The only mirror here is an embed page. Its files come from a POST to the api/source path
        // with the id xs1, as the assertion on the recorded calls shows.
        sites.page("https://gogo.example/ep-1", Pages.episodeMirrors("https://xstreamcdn.com/v/xs1"))
        // The source list gives 480p before 720p, yet the 720p file is expected first and the 480p
        // one only later among the queued links.
        sites.page("https://xstreamcdn.com/api/source/xs1",
            """{"success":true,"data":[{"file":"$xs480","label":"480p","type":"mp4"},{"file":"$xs720","label":"720p","type":"mp4"}]}""")
        // Each ddData entry's description is a path that is resolved against the embed host
        // registered on the lines below; those three embed pages each carry one iframe.
        sites.page("https://pages.example/otaku/ep-1", """<script>var ddData = [{"text":"Rapidvideo","description":"/embed/rv"},
            {"text":"OSPlayer","description":"/embed/os"},{"text":"Vidlox","description":"/embed/vd"},];</script>""")
        sites.page("https://otakustream.tv/embed/rv", """<iframe src="https://www.rapidvideo.com/e/or1"></iframe>""")
        sites.page("https://otakustream.tv/embed/os", """<iframe src="https://www.fembed.com/v/fb1"></iframe>""")
        sites.page("https://otakustream.tv/embed/vd", """<iframe src="https://pages.example/vidlox/vd1"></iframe>""")
        sites.page("https://www.rapidvideo.com/e/or1", Pages.videoSources(mapOf("720p" to otakuRapid)))
        sites.page("https://www.fembed.com/api/source/fb1", """{"success":true,"data":[{"file":"$fembed","label":"720p"}]}""")
        sites.page("https://pages.example/vidlox/vd1", """<script>var player = new Clappr.Player({sources: ["$vidlox"]});</script>""")

        val links = extract(episode("""{"gogo":"https://gogo.example/ep-1","otaku":"https://pages.example/otaku/ep-1"}"""))

        assertEquals(listOf("-1 $xs720", "720 $otakuRapid", "720 $xs480", "720 $fembed", "720 $vidlox", "end"), links)
        // The recorded call gives the method, the URL and the form body the source request used.
        assertTrue(sites.calls().contains("POST https://xstreamcdn.com/api/source/xs1 r=&d=xstreamcdn.com"))
        // The rapid id found through the otaku page is reported in the background under its own
        // wrapper tag, so the test waits for that report.
        assertTrue(TestSupport.waitFor { sent("update_rapid_link").any { it["wrapper_tag"] == "otaku_rapid_id" && it["rapid_wrapper_id"] == "or1" } })
    }

    @Test
    fun sitePagesAndApisGiveTheirLinksAtTheirQualities() {
        val kawaiifu = file("kw.mp4")
        val trollvid = file("tv.mp4")
        // The same 56-character id goes into the packed script and into the expected file URL, so
        // the assembled link matches the registered file.
        val mp4uploadId = "p".repeat(56)
        val mp4upload = "https://s1.mp4upload.com:183/d/$mp4uploadId/video.mp4".also { sites.page(it, 200, "video/mp4", "") }
        val anime1 = file("a1.mp4")
        val animeplus = file("ap.mp4")
        sites.page("https://pages.example/kawaiifu/ep-1", Pages.video(kawaiifu))
        sites.page("https://pages.example/animepill/ep-1",
            """<div class="js-mirrors"><a data-src="https://mp4upload.com/embed-pp.html">mp4upload subbed</a></div>""")
        sites.page("https://mp4upload.com/embed-pp.html", Pages.packedScript("pp", "quot", "100", "s1", mp4uploadId, "183"))
        // This page is looked up through the episode's apId (ap-1). Both of its entries are
        // subbed, and the mp4upload one is expected only as a queued link.
        sites.page("https://ww1.kuroani.me/watch/ap-1",
            """<script>var episode_videos = [{"type":"subbed","host":"trollvid","id":"tv1"},{"type":"subbed","host":"mp4upload","id":"kp"}];</script>""")
        // The source attribute holds the file URL encoded with URLEncoder; the expected result is
        // the plain URL, so the page's value has to come back decoded.
        sites.page("https://mp4.sh/embed/tv1", """<video><source src="${java.net.URLEncoder.encode(trollvid, "UTF-8")}" type="video/mp4"></video>""")
        val queued = "https://s2.mp4upload.com:184/d/${"q".repeat(56)}/video.mp4".also { sites.page(it, 200, "video/mp4", "") }
        sites.page("https://mp4upload.com/embed-kp.html", Pages.packedScript("kp", "href", "append", "s2", "q".repeat(56), "184"))
        sites.page("http://www.animemobile.com/watch/show/ep-1", Pages.video(anime1))
        sites.page("http://api.animeplus.tv/GetVideos/apid?direct", """[[{"sub":"1","source":"x","link":"$animeplus","quality":"480","filename":"ep"}]]""")
        // The ids apid and a1id come from subLinksJson below. The service answers with a relative
        // /files path, and the result expected for it is that path on a fixed host.
        sites.page("http://www.animemobile.com/service/v2/mobile2.php?episode_id=a1id", """[{"link":"/files/a1id.mp4"}]""")
        val episode = episode("""{"kawaiifu":"https://pages.example/kawaiifu/ep-1","animepill":"https://pages.example/animepill/ep-1","anime1":"show/ep-1"}""") {
            apId = "ap-1"
            subLinksJson = """{"animeplus_id":"apid","anime1_id":"a1id"}"""
        }

        // Asked at 480; kawaiifu's link is still expected at -1, and both anime1 links and the
        // queued file at 720.
        val links = extract(episode, quality = 480)

        // Found side by side, so in no fixed order; mp4upload's file from kuroani is only queued.
        assertEquals("end", links.last())
        assertEquals(setOf("-1 $kawaiifu", "480 $mp4upload", "480 $trollvid", "720 $anime1", "480 $animeplus",
            "720 http://st6.anime1.com/files/a1id.mp4", "720 $queued"), links.dropLast(1).toSet())
    }

    @Test
    fun streamHostsGiveTheirLinksAndTheVideoApiLinkIsReported() {
        // The key set here appears as the path segment (hk) of the request registered just below.
        App.getConfigOrDefault().hydraxKey = "hk"
        val hydrax = file("hx.m3u8")
        val videoId = "k".repeat(48)
        sites.page("https://multi.hydrax.net/hk?type=slug&value=hx1", """{"link":"$hydrax"}""")
        sites.page("https://kwik.cx/e/kw1", Pages.packedScript("01", "s2", videoId, "m3u8"))
        // The playlist path comes from ultimaInfo "show|ep1|0" together with the type:
        // hls2/show/sub/ep1.mp4/playlist.m3u8.
        sites.page("https://s1-na-vod.auengine.com/hls2/show/sub/ep1.mp4/playlist.m3u8", 200, "application/vnd.apple.mpegurl", "")
        // cMediaId 77 leads to this info request. Its single stream URL is the first result and
        // the link reported with link type "crunch".
        sites.page("https://api.crunchyroll.com/info.0.json",
            """{"error":false,"code":"ok","data":{"free_available":true,"stream_data":{"streams":[{"url":"https://cdn.example/v/cr.m3u8"}]}}}""")
        val episode = episode("""{"ip":"10.0.0.1"}""") {
            hydraxSubId = "hx1"; kwikId = "kw1"; ultimaInfo = "show|ep1|0"; cMediaId = 77
        }

        val links = extract(episode)

        // The video API's link comes first, before any other is looked for.
        assertEquals(listOf("720 https://cdn.example/v/cr.m3u8"), links.take(1))
        // After the first entry the order isn't fixed, so the rest is compared as a set, and the
        // end marker's last place is checked on its own.
        assertEquals(setOf("-1 $hydrax", "-1 https://s2.kwik.cx/uwu/10.0.0.1/$videoId/01/uwu.m3u8",
            "-1 https://s1-na-vod.auengine.com/hls2/show/sub/ep1.mp4/playlist.m3u8", "end"), links.drop(1).toSet())
        assertEquals("end", links.last())
        // The video link report is sent in the background, so the test waits for it before reading
        // the single call.
        assertTrue(TestSupport.waitFor { sent("update_video_link").isNotEmpty() })
        val report = sent("update_video_link").single()
        assertEquals(listOf("1001", "https://cdn.example/v/cr.m3u8", "sub", "720", "crunch"),
            listOf(report["video_id"], report["link"], report["type"], report["video_quality"], report["link_type"]))
    }

    @Test
    fun pagesWithoutTheirMarkersGiveNoLink() {
        // Each page lacks what its extractor looks for: an episode page with an empty list, a
        // video tag without a source, and a server list for episode 4 while the episode asks for
        // 3.
        sites.page("https://gogo.example/ep-1", "<html><body><div class=\"episodes\"></div></body></html>")
        sites.page("https://pages.example/kawaiifu/ep-1", "<html><body><video></video></body></html>")
        sites.page("https://www1.9anime.nl/ajax/film/servers/a9?ts=1558868400&_=684", Pages.serverList(4, mapOf(33 to "r9")))
        val episode = episode("""{"gogo":"https://gogo.example/ep-1","kawaiifu":"https://pages.example/kawaiifu/ep-1","anime9":"a9","anime9Episode":3}""")

        assertEquals(listOf("end"), extract(episode))
        // With nothing found there are no ids to report, so update_wrapper_ids is never sent.
        assertTrue(sent("update_wrapper_ids").isEmpty())
    }
}
