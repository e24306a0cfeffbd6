package com.peltavia.tube.helper

import android.webkit.URLUtil
import com.peltavia.tube.App
import kotlinx.coroutines.ar
import org.json.JSONArray
import org.jsoup.Jsoup
import unnamed.cwn

// Extracts playable video links from the supported sources.
open class LinkHelper(private val activity: androidx.appcompat.app.c) {

    private var linkRequest: LinkRequest? = null
    private var job: ar<Unit>? = null
    private var isLoading = false

    /**
     * Only link is readable from outside, and nothing outside this class can set any field.
     */
    inner class AnimePlusModel {
        private var sub: String? = null
        private var source: String? = null
        var link: String? = null
            private set
        private var quality: String? = null
        private var filename: String? = null

        override fun toString(): String {
            return "AnimePlusModel [sub = $sub, source = $source, link = $link, quality = $quality, filename = $filename]"
        }
    }

    suspend fun extractWrapperIdsFromAnimePlanetId(link: String?, type: String?): Pair<String?, String?>? {
        if (link.isNullOrBlank()) return null

        val kuroaniLink = "https://ww1.kuroani.me/watch/$link"
        cwn.a("extractDebug: extractWrapperIdsFromAnimePlanetId: link: $kuroaniLink")

        var mytvId: String? = null
        var mp4uploadId: String? = null

        try {
            val response = NetworkHelper.get(kuroaniLink)
            if (response.isSuccessful) {
                val html = response.body
                if (!html.isNullOrBlank()) {
                    // If the marker is missing, substringAfter keeps the whole page. That text up
                    // to its first semicolon then fails in JSONArray and ends in the catch,
                    // returning null. A semicolon inside the array also cuts it short.
                    val jStr = html.substringAfter("var episode_videos = ").substringBefore(";")

                    if (jStr.isBlank()) {
                        cwn.a("extractDebug: extractWrapperIdsFromAnimePlanetId: return jsonStr empty")
                        return null
                    }
                    val jA = JSONArray(jStr)
                    // Later matching entries overwrite earlier ones, so the last id seen for each
                    // host wins.
                    for (i in 0..<jA.length()) {
                        val jO = jA.getJSONObject(i)
                        //type = 'subbed', 'dubbed'
                        val wType = if (type == "dub") "dubbed" else "subbed"
                        if (equalsIgnoreCase(jO.getString("type"), wType)) {
                            if (equalsIgnoreCase(jO.getString("host"), "mp4upload")) {
                                mp4uploadId = jO.getString("id")
                            } else if (equalsIgnoreCase(jO.getString("host"), "trollvid")) {
                                mytvId = jO.getString("id")
                            }
                        }
                    }

                    // A pair is returned when at least one host matched, so either component may
                    // still be null.
                    return if (mytvId.isNullOrBlank() && mp4uploadId.isNullOrBlank()) {
                        cwn.a("extractDebug: extractWrapperIdsFromAnimePlanetId: end return null")
                        null
                    } else {
                        Pair(mytvId, mp4uploadId).apply {
                            cwn.a("extractDebug: extractWrapperIdsFromAnimePlanetId: linkPair: $this")
                        }
                    }
                } else {
                    cwn.a("extractDebug: extractWrapperIdsFromAnimePlanetId: return html null")
                    return null
                }
            } else {
                cwn.a("extractDebug: extractWrapperIdsFromAnimePlanetId: response: unsuccessful")
                return null
            }
        } catch (e: Exception) {
            cwn.a(e)
            cwn.a("extractDebug: extractWrapperIdsFromAnimePlanetId: exception: ${e.message}")
            if (App.getAppConfig().debugEnabled) {
                // Falls back to 0 as the video id when no request has been set.
                DebugLogHelper.sendVideoLogs(linkRequest?.videoId ?: 0,
                    "extractWrapperIdsFromAnimePlanetId#Exception: ${e.message}\nlinkRequest: $linkRequest, link: $kuroaniLink")
            }
        }
        // Only reached after an exception, since every other path returns inside the try.
        cwn.a("extractDebug: extractWrapperIdsFromAnimePlanetId: end return null")
        return null
    }

    suspend fun extractLinkFromAnimePill(link: String?, type: String?): String? {
        if (link.isNullOrBlank()) return null

        cwn.a("extractDebug: extractLinkFromAnimePill: link: $link")
        try {
            val response = NetworkHelper.get(link)
            if (response.isSuccessful) {
                val document = Jsoup.parse(response.body)
                val jsMirrors = document.getElementsByClass("js-mirrors").first()
                if (jsMirrors != null) {
                    val elementList = jsMirrors.children()
                    // return@forEach skips just this mirror. A type other than "sub" or "dub"
                    // applies no subbed or dubbed filter.
                    elementList.forEach {
                        if (it.hasAttr("data-src")) {
                            if (type == "sub") {
                                if (!it.text().contains("subbed")) return@forEach
                            } else if (type == "dub") {
                                if (!it.text().contains("dubbed")) return@forEach
                            }
                            val src = it.attr("data-src")
                            if (!src.isNullOrBlank() && src.contains("mp4upload.", true)) {
                                // Returns from the whole function with the first matching
                                // mp4upload mirror, even if resolving it gives null. Later mirrors
                                // are not tried.
                                return getLinkFromMp4UploadLink(src).apply {
                                    cwn.a("extractDebug: extractLinkFromAnimePill: vLink: $this")
                                }
                            }
                        }
                    }
                }
            } else {
                cwn.a("extractDebug: extractLinkFromAnimePill: response unsuccessful")
                return null
            }
        } catch (e: Exception) {
            cwn.a("extractDebug: extractLinkFromAnimePill: exception: ${e.message}")
            cwn.a(e)
            if (App.getAppConfig().debugEnabled) {
                DebugLogHelper.sendVideoLogs(linkRequest?.videoId ?: 0,
                    "extractLinkFromAnimePill#Exception: ${e.message}\nanimepillLInk: $link, linkRequest: $linkRequest")
            }
        }
        // Reached when no mirror container or matching mirror exists, or after an exception.
        cwn.a("extractDebug: extractLinkFromAnimePill: return null")
        return null
    }

    suspend fun extractLinkFromKawaiifu(link: String?): String? {
        if (link.isNullOrBlank()) return null

        cwn.a("extractDebug: extractLinkFromKawaiifu: link: $link")

        try {
            val response = NetworkHelper.get(link)
            if (response.isSuccessful) {
                val document = Jsoup.parse(response.body)
                val videoSrc = document.selectFirst("video source")
                if (videoSrc != null && videoSrc.hasAttr("src")) {
                    // isValidUrl only checks for a recognised scheme prefix, so relative src
                    // values are rejected.
                    if (URLUtil.isValidUrl(videoSrc.attr("src"))) {
                        return videoSrc.attr("src").apply {
                            cwn.a("extractDebug: extractLinkFromKawaiifu: vLInk: $this")
                            // The link is handed to consumeLink before it is returned; apply
                            // yields the same string.
                            consumeLink(this, link.toString(), "kawaiifu")
                        }
                    }
                }
            } else {
                cwn.a("extractDebug: extractLinkFromKawaiifu: response: unsuccessful")
                return null
            }
        } catch (e: Exception) {
            cwn.a("extractDebug: extractLinkFromKawaiifu: exception: ${e.message}")
            cwn.a(e)
            if (App.getAppConfig().debugEnabled) {
                DebugLogHelper.sendVideoLogs(linkRequest?.videoId ?: 0,
                    "extractLinkFromAnimePill#Exception: ${e.message}\nanimepillLInk: $link, linkRequest: $linkRequest")
            }
        }
        cwn.a("extractDebug: extractLinkFromKawaiifu: return null")
        return null
    }

    /**
     * Accepts only non-blank tokens with no space, dot, slash, ampersand, question mark or
     * backslash. For example "ab12" passes while "a.b" or "x?y" fail.
     */
    private fun isValidLink(link: String?): Boolean {
        return !(link.isNullOrBlank() || link.contains(" ") || link.contains(".") || link.contains("/") ||
                link.contains("&") || link.contains("?") || link.contains("\\"))
    }

    interface LinkResultCallback {
        fun onLinkInfo(linkInfo: LinkInfoModel)
    }

}
