package com.peltavia.tube.helper

import androidx.appcompat.app.AppCompatActivity
import com.peltavia.tube.App
import com.peltavia.tube.model.LinksWrapperModel
import kotlinx.coroutines.ar
import org.json.JSONObject
import org.jsoup.Jsoup
import org.jsoup.select.Elements
import kotlin.math.abs

// Link extraction for the Gogo, 9anime and RapidVideo sources.
// LinkInfoModel, LinkRequest and getRapidVideoLink are declared with the rest of this class.
class LinkHelper(private val activity: AppCompatActivity) {

    private var task: ar<Unit>? = null
    private var stopped = false
    private var linkRequest: LinkRequest? = null
    private var links: MutableList<String> = ArrayList()

    interface LinkResultCallback {
        fun onLinkInfo(linkInfo: LinkInfoModel?)
    }

    private fun buildVidstreamingLink(rapidLink: String): String {
        // "…streaming.php?id=XYZ&title=Ep1" gives "XYZ". If either marker is missing,
        // substringAfter or substringBefore keeps the whole string, so unmatched input comes back
        // unchanged.
        return rapidLink.substringAfter("vidstreaming.io/streaming.php?id=").substringBefore("&title=")
    }

    private fun buildStreamangoLink(streammangoLink: String): String {
        // Input without the marker is returned unchanged.
        return streammangoLink.substringAfter("streamango.com/embed/")
    }

    suspend fun getLinksFromGogo(gogoLink: String): List<String> {
        logDebug("extractDebug: getLinksFromGogo: link: $gogoLink")
        val wrapperLinks = ArrayList<String>()
        try {
            val response: NetworkHelper.OkResponse = NetworkHelper.get(gogoLink)
            if (response.isSuccessful) {
                val doc = Jsoup.parse(response.body)
                val containers = doc.getElementsByClass("anime_muti_link")
                // Only the first "anime_muti_link" container is read, and anchors with a blank
                // data-video are skipped.
                if (containers.size > 0) {
                    for (element in containers[0].getElementsByTag("a")) {
                        val link = element.attr("data-video")
                        if (!link.isNullOrBlank()) wrapperLinks.add(link)
                    }
                }
            } else {
                logDebug("extractDebug: getLinksFromGogo: response: unsuccessful")
                return wrapperLinks
            }
        } catch (ex: Exception) {
            logDebug("extractDebug: getLinksFromGogo: errro: ${ex.message}")
            logDebug(ex)
            if (App.settings.debugEnabled) {
                // 0 is reported as the video id when no request is set.
                DebugLogHelper.sendVideoLogs(linkRequest?.videoId ?: 0,
                    "getLinksFromGogo#Exception: ${ex.message}\ngogoLink: $gogoLink, linkRequest: $linkRequest")
            }
        }
        logDebug("extractDebug: getLinksFromGogo: wrapperLInks: $wrapperLinks")
        return wrapperLinks
    }

    suspend fun getLinkFromAnim9(wrapperId: String?): String? {
        if (wrapperId.isNullOrBlank()) {
            return null
        }
        val url = "https://www1.9anime.nl/ajax/episode/info?ts=1558868400&_=780&id=$wrapperId"
        logDebug("extractDebug: getLinkFromAnim9: url: $url")
        // While the captcha flag is set, no request is made.
        if (App.getInstance().helper.isCaptchaBlocked) {
            logDebug("extractDebug: getLinkFromAnim9: return captcha blocked")
            return null
        }
        try {
            val response: NetworkHelper.OkResponse = NetworkHelper.get(url, mapOf("referer" to "https://www1.9anime.nl/watch/$wrapperId",
                "accept" to "application/json", "authority" to "www1.9anime.nl"))
            if (response.isSuccessful) {
                // The security-check page arrives with a successful status, so it is tested before
                // the body is parsed as JSON.
                if (response.body != null && response.body!!.contains("Please complete the security check to continue!", ignoreCase = true)) {
                    logDebug("extractDebug: getLinkFromAnim9: return response captcha blocked")
                    App.getInstance().helper.resetCaptchaBlock()
                    return null
                }
                if (response.body != null) {
                    val json = JSONObject(response.body)
                    // A response without "target" falls through to the null return.
                    if (json.has("target")) {
                        val wLink = json.getString("target")
                        logDebug("extractDebug: getLinkFromAnim9: return wLink: $wLink")
                        return wLink
                    }
                }
            }
        } catch (ex: Exception) {
            logDebug("extractDebug: getLinkFromAnim9: exception: ${ex.message}")
            logDebug(ex)
            if (App.settings.debugEnabled) {
                DebugLogHelper.sendVideoLogs(linkRequest?.videoId ?: 0,
                    "getLinkFromAnim9#Exception: ${ex.message}\nwrapperId: $wrapperId, videoType: ${linkRequest?.videoType}, videoQuality: ${linkRequest?.quality}")
            }
        }
        logDebug("extractDebug: getLinkFromAnim9: end return wLink: null")
        return null
    }

    suspend fun getIdsFromAnime9(anime9Id: String?, anime9Episode: Int): LinksWrapperModel.Anime9? {
        logDebug("extractDebug: getIdsFromAnime9: anime9Id: $anime9Id, anime9Episode: $anime9Episode")
        if (App.getInstance().helper.isCaptchaBlocked) {
            logDebug("extractDebug: getIdsFromAnime9: return captcha blocked")
            return null
        }
        var rapidVideo: String? = null
        var mp4upload: String? = null
        var streammango: String? = null
        var f5Beta: String? = null
        try {
            val serversUrl = "https://www1.9anime.nl/ajax/film/servers/$anime9Id?ts=1558868400&_=684"
            var response: NetworkHelper.OkResponse = NetworkHelper.get(serversUrl,
                mapOf("referer" to "https://www1.9anime.nl/watch/$anime9Id",
                    "authority" to "www1.9anime.nl")
            )
            if (response.isSuccessful) {
                if (response.body != null &&
                      response.body!!.contains("Please complete the security check to continue!", ignoreCase = true)) {
                    logDebug("extractDebug: getIdsFromAnime9: return response captcha blocked")
                    App.getInstance().helper.resetCaptchaBlock()
                    return null
                }
                val json = JSONObject(response.body)
                if (json.has("html")) {
                    val html = json.getString("html")
                    val doc = Jsoup.parse(html)
                    // Negative episode numbers are matched on "data-comment" instead of "data-base"
                    val animeEpisode = if (anime9Episode < 0) "data-comment" else "data-base"

                    // Only the first matching anchor's data-id is kept for each server block. For
                    // anime9Episode = -3 this selects div[data-name=33] a[data-comment=3], and for
                    // 5 it selects a[data-base=5].
                    var servers: Elements = doc.select("div[data-name=33] a[$animeEpisode=${abs(anime9Episode)}]")
                    if (servers.size > 0) rapidVideo = servers[0].attr("data-id")

                    servers = doc.select("div[data-name=35] a[$animeEpisode=${abs(anime9Episode)}]")
                    if (servers.size > 0) mp4upload = servers[0].attr("data-id")

                    servers = doc.select("div[data-name=34] a[$animeEpisode=${abs(anime9Episode)}]")
                    if (servers.size > 0) streammango = servers[0].attr("data-id")

                    servers = doc.select("div[data-name=36] a[$animeEpisode=${abs(anime9Episode)}]")
                    if (servers.size > 0) f5Beta = servers[0].attr("data-id")
                } else {
                    // Valid JSON without an "html" field means there are no servers to read, so
                    // this returns null before the empty-id check.
                    logDebug("extractDebug: getIdsFromAnime9: htmlJsonInvalid: $json")
                    return null
                }
            } else {
                logDebug("extractDebug: getIdsFromAnime9: response: unsuccessful")
                return null
            }
        } catch (ex: Exception) {
            logDebug("extractDebug: getIdsFromAnime9: exception: ${ex.message}")
            logDebug(ex)
            if (App.settings.debugEnabled) {
                DebugLogHelper.sendVideoLogs(linkRequest?.videoId ?: 0, "getIdsFromAnime9#Exception: ${ex.message}\nanime9Id: $anime9Id, linkRequest: $linkRequest")
            }
        }
        // The result is null only when all four ids are blank. If an exception is thrown partway
        // through parsing, any ids already found are still returned.
        if (rapidVideo.isNullOrBlank() && streammango.isNullOrBlank() && mp4upload.isNullOrBlank() && f5Beta.isNullOrBlank()) {
            logDebug("extractDebug: getIdsFromAnime9: noLinkFound")
            return null
        }
        val animeLinks = LinksWrapperModel.Anime9()
        animeLinks.rapid = rapidVideo
        animeLinks.f5Beta = f5Beta
        animeLinks.mp4upload = mp4upload
        animeLinks.streammango = streammango
        logDebug("extractDebug: getIdsFromAnime9: links: $animeLinks")
        return animeLinks
    }

    suspend fun getRapidVideoLinkById(request: LinkRequest, rapidId: String?, sId: String?): LinkInfoModel {
        // Each rapidId is fetched at most once per LinkHelper. A repeated or blank id skips the
        // network call and returns a LinkInfoModel holding only the bare prefix URL.
        if (!rapidId.isNullOrBlank() && !links.contains(rapidId)) {
            links.add(rapidId)
            logDebug("getRapidVideoLinkById rapidId: $rapidId")
            return getRapidVideoLink(request, buildRapidVideoUrl(rapidId), sId)
        }
        return LinkInfoModel(request, buildRapidVideoUrl(""))
    }

    private fun buildRapidVideoUrl(rapidId: String): String {
        return "https://www.rapidvideo.com/e/" + rapidId
    }

    private fun extractRapidVideoId(url: String): String? {
        val split = url.split("https://www.rapidvideo.com/e/")
        if (split.size == 2) {
            var source = split[1]
            if (source.contains("/")) source = source.split("/")[0]
            if (source.contains("?")) source = source.split("?")[0]
            if (source.contains("&")) source = source.split("&")[0]
            return source
        }
        return null
    }

    /**
     * Only link is readable from outside; the other fields appear only in toString.
     */
    inner class AnimePlusModel {
        private var sub: String? = null
        private var source: String? = null
        var link: String? = null
            private set
        private var quality: String? = null
        private var filename: String? = null

        override fun toString(): String {
            return "AnimePlusModel [sub = $sub, " +
                    "source = $source, " +
                    "link = $link, " +
                    "quality = $quality, " +
                    "filename = $filename]"
        }
    }
}
