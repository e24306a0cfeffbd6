package com.peltavia.tube.helper

import android.net.Uri
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.peltavia.tube.App
import com.google.android.exoplayer2.util.Util
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.Channel
import unnamed.DebugLog

class LinkHelper(private val activity: AppCompatActivity) {
    private var linkRequest: LinkRequest? = null
    private var linkChannel: Channel<LinkInfoModel>? = null
    private var isLoading = false
    private lateinit var callback: LinkQueue
    private var job: Deferred<Unit>? = null

    interface LinkResultCallback {
        fun onLinkInfo(linkInfoModel: LinkInfoModel)
    }

    suspend fun consumeLink(link: String, fileName: String? = "", tag: String = "") {
        val request = linkRequest ?: return
        consumeLink(LinkInfoModel(request, fileName ?: "").setResult(link, -1), tag)
    }

    suspend fun consumeLink(link: LinkInfoModel, t: String = "") {
        if (linkChannel?.isClosedForSend == false) {
            if (!link.isValidResult()) {
                return
            }
            // Download requests only accept links of content type 3
            if (link.linkRequest.downloadLink
                && Util.inferContentType(Uri.parse(link.resultParsedLink), null) != 3
            ) {
                DebugLog.log("channelDebug send: ignoreDownload link: $t: $link")
                return
            }
            DebugLog.log("channelDebug send: $t: $link")
            linkChannel?.send(link)
        }
    }

    suspend fun fetchMp4UploadEmbed(link: String?): String? {
        if (link.isNullOrBlank()) return null
        val mp4Upload = "https://mp4upload.com/embed-$link.html"
        return getLinkFromMp4UploadLink(mp4Upload)
    }

    private suspend fun getLinkFromMp4UploadLink(link: String?): String? {
        if (link.isNullOrBlank()) return null
        DebugLog.log("extractDebug: getLinkFromMp4UploadLink: link: $link")
        try {
            val response = NetworkHelper.get(link)
            if (!response.isSuccessful) {
                DebugLog.log("extractDebug: getLinkFromMp4UploadLink: response unsuccessful")
                return null
            }

            // Packed player script holding the id, port and host as '|'-separated tokens
            val html = response.body
                ?.substringAfter("eval(function(")
                ?.substringBefore("</script")
            if (html.isNullOrBlank()) {
                DebugLog.log("extractDebug: getLinkFromMp4UploadLink: return html blank")
                return null
            }

            val data = html.split("|")
            var id = data.firstOrNull { it.length == 56 }
            if (id == null) id = data.firstOrNull { it.length in 40..60 }
            if (id.isNullOrBlank()) {
                DebugLog.log("extractDebug: getLinkFromMp4UploadLink: return id: null or blank")
                return null
            }
            val port = html.substringAfter("$id|").substringBefore("|")
            if (!TextUtils.isDigitsOnly(port)) {
                DebugLog.log("extractDebug: getLinkFromMp4UploadLink: return null port not digit, port: $port")
                return null
            }

            val after = listOf("|href|append|" to "|", "|quot|100|" to "|")
            var host: String? = null
            for (af in after) {
                host = html.substringAfter(af.first)
                    .substringBefore(af.second)
                if (host.isNullOrBlank()
                    || host.length < 2
                    || host.length >= 6
                    || !(host.startsWith("s") || host.startsWith("www"))
                ) {
                    host = null
                } else break
            }
            if (host.isNullOrBlank()) {
                val servers = listOf("s1", "s2", "s3", "s4", "s5", "s6", "s7", "s8", "s9")
                host = data
                    .firstOrNull { servers.contains(it) }
                if (host == null) {
                    host = data.firstOrNull { it.startsWith("www") && it.length > 3 && it.length < 6 }
                }
            }
            if (host.isNullOrBlank()) {
                DebugLog.log("extractDebug: getLinkFromMp4UploadLink: return null")
                return null
            }
            val t = "https://$host.mp4upload.com:$port/d/$id/video.mp4"
            if (isLinkWorking(t)) {
                DebugLog.log("extractDebug: getLinkFromMp4UploadLink: vLink: $t")
                return t
            }
        } catch (e: Exception) {
            DebugLog.log(e)
            DebugLog.log("extractDebug: getLinkFromMp4UploadLink: exception: ${e.message}")
            if (App.settings().debugEnabled) {
                DebugLogHelper.sendVideoLogs(
                    linkRequest?.videoId ?: 0,
                    "getLinkFromMp4UploadLink#Exception: ${e.message}\nlinkRequest: ${linkRequest}, mp4Link: $link"
                )
            }
        }
        DebugLog.log("extractDebug: getLinkFromMp4UploadLink: return null")
        return null
    }

    inner class AnimePlusModel {
        private var sub: String? = null
        private var source: String? = null
        private var link: String? = null
        private var quality: String? = null
        private var filename: String? = null

        override fun toString(): String {
            return "AnimePlusModel [sub = $sub, source = $source, link = $link, quality = $quality, filename = $filename]"
        }

        fun getLink(): String? {
            return link
        }
    }

    private suspend fun extractVideoLinksFromAnimePlanetId(linkRequest: LinkRequest) {
        val (trollVidId, mp4UploadId) =
            getAnimePlanetIds(linkRequest.episode.apId, linkRequest.videoType) ?: return

        if (!trollVidId.isNullOrBlank()) {
            val referer = "https://ww1.kuroani.me/watch/${linkRequest.episode.apId}"
            val link = getLinkFromEmbedId(trollVidId, referer)
            if (!link.isNullOrBlank()) {
                val result = LinkInfoModel(linkRequest, trollVidId ?: "")
                    .setResult(link, 480)
                consumeLink(result, "trollvid")
            }
        }

        if (!mp4UploadId.isNullOrBlank()) {
            val mp4Link = fetchMp4UploadEmbed(mp4UploadId)
            if (!mp4Link.isNullOrBlank()) {
                DebugLog.log("extractVideoLinksFromAnimePlanetId#mp4Link: $mp4Link")
                callback.addSecondary(mp4Link)
            }
        }
    }
}
