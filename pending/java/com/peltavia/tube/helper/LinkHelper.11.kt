package com.peltavia.tube.helper

import com.peltavia.tube.App
import java.net.URLDecoder
import kotlinx.coroutines.ar
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.select.Elements
import unnamed.log

/**
 * Each extractor returns a direct video URL or null. Unsuccessful responses, unmatched markup and
 * caught exceptions all end in null rather than a throw.
 */
class LinkHelper {
    private var isLoading = false
    private var job: ar<Unit>? = null

    private var linkRequest: LinkRequest? = null
    private val links: MutableList<String> = mutableListOf()
    interface LinkResultCallback {
        fun onLinkInfo(info: LinkInfoModel)
    }
    inner class AnimePlusModel {
        private var sub: String? = null
        private var source: String? = null
        private var link: String? = null
        private var quality: String? = null
        private var filename: String? = null
        fun getLink(): String? {
            return link
        }
        override fun toString(): String {
            return "AnimePlusModel [sub = $sub, source = $source, link = $link, quality = $quality, filename = $filename]"
        }
    }
    internal suspend fun getStreamingLinkFromVidStreaming(vidStreamingId: String): String? {
        try {
            val link = "https://vidstreaming.io/streaming.php?id=$vidStreamingId"
            log("extractDebug: getStreamingLinkFromVidStreaming: link: $link")
            val streamResponse = NetworkHelper.instance.get(link)
            if (!streamResponse.isSuccessful) {
                log("extractDebug: getStreamingLinkFromVidStreaming: response unsuccessful")
                return null
            }
            val streamBody = streamResponse.body
            if (!streamBody.isNullOrBlank() && streamBody.contains("sources:[{file: '")) {
                val videoLink = streamBody.substringAfter("sources:[{file: '")
                    .substringBefore("',label:")
                    .replace("\\/","/")
                if (videoLink.startsWith("http") && videoLink.isValidUrl()){
                    log("extractDebug: getStreamingLinkFromVidStreaming: vLink: $videoLink")
                    return videoLink
                }
            }
        }catch (ex: Exception) {
            log("extractDebug: getStreamingLinkFromVidStreaming: exception: ${ex.message}")
            ex.log()
            // Video id 0 is sent when linkRequest is null. The report goes out only when debug
            // logging is enabled.
            if (App.fetch2.debugEnabled) LogHelper.sendVideoLogs(linkRequest?.videoId?:0, "getStreamingLinkFromVidStreaming#Exception: ${ex.message}\nvidStreamingId: $vidStreamingId, linkRequest: $linkRequest")
        }
        log("extractDebug: getStreamingLinkFromVidStreaming: return null")
        return null
    }
    internal suspend fun getLinkFromAnimePlus(link: String): String? {
        //extract the iframe link from the webpage
        log("extractDebug: getLinkFromAnimePlus: link: $link")
        try {
            val linkResponse = NetworkHelper.instance.get(link)
            if (!linkResponse.isSuccessful) {
                log("extractDebug: getLinkFromAnimePlus: response: unsuccessful")
                return null
            }
            val linkDocument = Jsoup.parse(linkResponse.body)
            var iframeLink: String? = null
            val iframeSelector = "#streams iframe"
            val iframeElement: Elements = linkDocument.select(iframeSelector)
            // Takes the src of the first iframe under #streams whose src is non-blank and skips
            // the rest.
            for (i: Element? in iframeElement){
                if (i?.hasAttr("src") == false) continue
                iframeLink = i?.attr("src")
                if (!iframeLink.isNullOrBlank()) break
            }
            log("extractDebug: getLinkFromAnimePlus: iframeLink: $iframeLink")
            if (!iframeLink.isNullOrBlank()){
                //okay now extract the video link from the iframe
                val iframeLinkResponse = NetworkHelper.instance.get(iframeLink)
                if (!iframeLinkResponse.isSuccessful){
                    log("extractDebug: getLinkFromAnimePlus: iframeLinkResponse: unsuccessful")
                    return null
                }
                val iframeDocument = Jsoup.parse(iframeLinkResponse.body)
                val iframeDocumentString = iframeDocument.toString()
                // If the "link" key is absent, substringAfter returns the whole document. The
                // "http" prefix check below is what rejects that result.
                val videoLink = iframeDocumentString.substringAfter(",\"link\":\"").substringBefore("\",\"")
                if (videoLink.isNotBlank() && videoLink.startsWith("http")){
                    val vLink = videoLink.replace("\\/","/")
                    log("extractDebug: getLinkFromAnimePlus: videoLink: $vLink")
                    return vLink
                }
            }
        }catch (ex: Exception) {
            log("extractDebug: getLinkFromAnimePlus: exception: ${ex.message}")
            ex.log()
            if (App.fetch2.debugEnabled) LogHelper.sendVideoLogs(linkRequest?.videoId?:0, "getLinkFromAnimePlus#Exception: ${ex.message}\nlink: $link, linkRequest: $linkRequest")
        }
        log("extractDebug: getLinkFromAnimePlus: return: null")
        return null
    }
    internal suspend fun getLinkFromEmbedId(encryptedId: String?, base: String?): String? {
        if (encryptedId.isNullOrBlank()) return null
        // Every non-blank id is appended, duplicates included. Nothing here removes entries.
        links.add(encryptedId)
        val link = "https://mp4.sh/embed/$encryptedId"
        return getVideoLinkFromTrollVidLink(link, base)
    }
    internal suspend fun getVideoLinkFromTrollVidLink(link: String,base: String?): String? {
        log("extractDebug: getVideoLinkFromTrollVidLink: link: $link")
        try {
            // The referer header is sent only when base is non-blank. Otherwise the request
            // carries no extra headers.
            val headers = if (!base.isNullOrBlank()) mapOf("referer" to base) else emptyMap()
            val response = NetworkHelper.instance.get(link, headers)
            if (!response.isSuccessful) {
                log("extractDebug: getVideoLinkFromTrollVidLink: response: unsuccessful")
                return null
            }
            val body = response.body
            // A body without "<source src=\"" comes back whole. It then has to fail the "https"
            // check after decoding.
            val videoLink = body?.substringAfter("<source src=\"")?.substringBefore("\" ")
            if (!videoLink.isNullOrBlank()) {
                // Percent-decoding turns %2F into "/". A malformed % escape throws, which the
                // catch below turns into null.
                val decodedLink = URLDecoder.decode(videoLink, "UTF-8")
                // This requires "https", which is stricter than the "http" prefix accepted by the
                // other extractors.
                if (decodedLink.startsWith("https")) {
                    log("extractDebug: getVideoLinkFromTrollVidLink: videoLink: $decodedLink")
                    return decodedLink
                }
            }
        }catch (ex: Exception) {
            log("extractDebug: getVideoLinkFromTrollVidLink: exception: ${ex.message}")
            ex.log()
            if (App.fetch2.debugEnabled) LogHelper.sendVideoLogs(linkRequest?.videoId?:0, "getLinkFromTrollVidId#Exception: ${ex.message}\nlink: $link, linkRequest: $linkRequest")
        }
        log("extractDebug: getVideoLinkFromTrollVidLink: return: null")
        return null
    }

    /**
     * Builds the Kwik HLS stream link from the tokens of the packed player script.
     *
     * @param link The Kwik player embed URL
     * @param ip IP segment of the stream URL
     * @return HLS link, or null if extraction fails
     */
    internal suspend fun getVideoLinkFromKwik(link: String, ip: String): String? {
        log("extractDebug: getVideoLinkFromKwik: link: $link, ip: $ip")
        try {
            val headers = mapOf("referer" to "https://kwik.cx/")
            val response = NetworkHelper.instance.get(link, headers)
            if (!response.isSuccessful) {
                log("extractDebug: getVideoLinkFromKwik: response: unsuccessful")
                return null
            }
            val body = response.body
            // Without the packed-script marker, this yields the body up to the first "</script>"
            // instead of an empty string.
            val jsFunction = body?.substringAfter("function(p,a,c,k,e,d)")?.substringBefore("</script>")
            if (!jsFunction.isNullOrBlank()) {
                // Prefers the first "|" token exactly 48 characters long. Failing that, it takes
                // the first token 41 to 60 characters long.
                val videoId = jsFunction.split("|").firstOrNull { it.length == 48 } ?: jsFunction.split("|").firstOrNull { it.length in 41..60}
                // Only the literal tokens s1 to s9 match, and the match becomes the URL subdomain.
                val serverNum = jsFunction.split("|").firstOrNull { it == "s1" || it == "s2" || it == "s3" || it == "s4" || it == "s5" || it == "s6" || it == "s7" || it == "s8" || it == "s9" }
                // The raw page title becomes the episode path segment as is.
                val epNum = body?.substringAfter("<title>")?.substringBefore("</title>")
                if (!videoId.isNullOrBlank() && !epNum.isNullOrBlank()) {
                    // https://{{ subdomain }}.kwik.cx/uwu/{{ ip }}/{{ video_id }}/{{ ep_name }}/uwu.m3u8
                    // https://{{ServerNum}}.kwik.cx/uwu/{{IP}}/{{VideoID}}/{{EpNum}}/uwu.m3u8
                    val videoLink = "https://$serverNum.kwik.cx/uwu/$ip/$videoId/$epNum/uwu.m3u8"
                    log("extractDebug: getVideoLinkFromKwik: videoLink: $videoLink")
                    return videoLink
                }
            }
        } catch (ex: Exception) {
            log("extractDebug: getVideoLinkFromKwik: Error: ${ex.message}")
            ex.log()
            if (App.fetch2.debugEnabled) LogHelper.sendVideoLogs(linkRequest?.videoId?:0, "getVideoLinkFromKwik#Exception: ${ex.message}\nlink: $link, linkRequest: $linkRequest")
        }
        log("extractDebug: getVideoLinkFromKwik: return: null")
        return null
    }

}
