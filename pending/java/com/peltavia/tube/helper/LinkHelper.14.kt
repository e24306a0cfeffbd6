package com.peltavia.tube.helper

import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import com.peltavia.tube.App
import com.peltavia.tube.model.EpisodeBaseModel
import com.peltavia.tube.model.LinksWrapperModel
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.tls.OkHostnameVerifier
import org.json.JSONObject
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Holds at most one link job and the request it serves. The extractor helpers log failures and
 * return null rather than throwing.
 */
class LinkHelper(private val activity: AppCompatActivity) {

    private var linkJob: Deferred<Unit>? = null
    private var linkRequest: LinkRequest? = null

    // ─────────────────────────────────────────────────────────
    // PUBLIC DATA CLASSES & INTERFACE
    // ─────────────────────────────────────────────────────────

    interface LinkInfoListener {
        fun onLinkInfo(linkInfo: LinkInfoModel)
    }

    @Keep
    data class LinkInfoModel(
        val linkRequest: LinkRequest,
        val linkToParse: String
    ) {
        /**
         * Written only through setResult, so the link and its quality always change together.
         */
        var resultParsedLink: String? = null
            private set
        var resultVideoQuality : Int = -1
            private set
        var isLinkParseEnd: Boolean = false

        /**
         * Depends only on the link. A result with quality -1 still counts as valid if the link is
         * non-blank.
         */
        val isValidResult : Boolean get() {
            return (!resultParsedLink.isNullOrBlank())
        }

        /**
         * Returns the same instance so a caller can set the result and pass the model on in one
         * expression.
         */
        fun setResult(resultParsedLink: String, resultVideoQuality: Int) : LinkInfoModel{
            this.resultParsedLink = resultParsedLink
            this.resultVideoQuality = resultVideoQuality
            return this
        }

        override fun toString():String{
            return "videoId: ${linkRequest.videoId}, type: ${linkRequest.videoType}, quality: ${linkRequest.quality}, linkToParse: $linkToParse, resultLink: $resultParsedLink, resultQuality: $resultVideoQuality"
        }
    }

    @Keep
    data class LinkRequest(var episode: EpisodeBaseModel, var videoType: String, var quality: Int, var downloadLink:Boolean = false){
        val wrapperModel : LinksWrapperModel?
            get() { return episode.getLinksWrapperModelByType(videoType) }
        val crunchId : Int
            get() = episode.getCrunchId(videoType)
        /**
         * Only the exact value "dub" selects the dub field. Any other type falls back to the sub
         * field.
         */
        val funLink : String?
            get() = if(videoType == "dub") episode.fDubUrl else episode.fSubUrl
        val videoId : Int
            get() = episode.videoId
        val kissAnimeRapidId: String?
            get() = if(videoType == "dub") episode.kaDubId else episode.kaSubId
        /**
         * The test here is reversed: only "sub" selects the sub id, and any other type gets the
         * dub id.
         */
        val hydraxId: String?
            get() = if(videoType == "sub") episode.hydraxSubId else episode.hydraxDubId

        /**
         * Two requests are equal when videoId, quality, type and downloadLink match. Other episode
         * fields are ignored.
         */
        override fun equals(other: Any?): Boolean {
            if (other is LinkRequest) {
                if (other.episode.videoId == episode.videoId && other.quality == quality && other.videoType == videoType && other.downloadLink == downloadLink) {
                    return true
                }
            }
            return false
        }

        override fun hashCode(): Int {
            return ((episode.hashCode() * 31 + videoType.hashCode()) * 31 + quality) * 31 + downloadLink.hashCode()
        }

        /**
         * A new list is built on every read. For ultimaInfo "a|b|1|9" with type "dub", this gives
         * two URLs under a/dub/b.mp4 and a third ending in 9-dub.
         */
        val ultimaUrl: ArrayList<String>
            get() {
                val urls = ArrayList<String>()
                val ultimaInfo = episode.ultimaInfo
                if (!ultimaInfo.isNullOrBlank()) {
                    val arr = ultimaInfo.split("|")
                    // Needs at least 3 fields; for dub the third one must be "1"
                    val sub = if (arr.size >= 3 && (videoType != "dub" || arr[2] == "1")) arr[2] else null
                    if (sub != null) {
                        val stype = if (videoType == "dub") "dub" else "sub"
                        urls.add("https://s1-na-vod.auengine.com/hls2/${arr[0]}/$stype/${arr[1]}.mp4/playlist.m3u8")
                        urls.add("https://storage.googleapis.com/auengine.appspot.com/${arr[0]}/$stype/${arr[1]}.mp4")
                        // The optional fourth field uses the raw videoType, not the normalized
                        // stype.
                        if (arr.size > 3) urls.add("https://www10.animeultima.eu/a/${arr[3]}-$videoType")
                    }
                }
                return urls
            }
    }

    @Keep
    data class FileTypeClass (
        val file: String,
        val type: String?,
        val label: String?
    )

    // ─────────────────────────────────────────────────────────
    // FEMBED & VIDLOX
    // ─────────────────────────────────────────────────────────

    private fun getVideoLinkFromFembedId(fId: String?): String? {
        /**
         * A blank id returns null before any network call.
         */
        if (fId.isNullOrBlank()) return null
        val url = "https://www.fembed.com/api/source/$fId"
        logDebug("extractDebug: getVideoLinkFromFembedId: url: $url")

        return try {
            val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("r", "")
                .addFormDataPart("d", "www.fembed.com")
            val request = Request.Builder()
                .url(url)
                .header(
                    "user-agent",
                    "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36"
                )
                .header("referer", url)
                .header("Origin", url)
                .header("X-Requested-With", "XMLHttpRequest")
                .post(body.build())
                .build()

            // execute() blocks the calling thread. This function does not switch dispatchers, so
            // it must not run on the main thread.
            val response = verifyingClient.newCall(request).execute()
            if (!response.isSuccessful) {
                logDebug("extractDebug: getVideoLinkFromFembedId: response: unsucceful")
                return null
            }

            // A missing body, non-JSON text, an empty "data" array or a missing "file" key all
            // throw here. Each one ends in the catch and returns null.
            val data = JSONObject(response.body?.string())
            // Only the first entry of "data" is used, whatever the other entries hold.
            val vLink = data.getJSONArray("data").getJSONObject(0).getString("file")
            logDebug("extractDebug: getVideoLinkFromFembedId: return vLink: $vLink")
            vLink
        } catch (e: Exception) {
            logDebug("extractDebug: getVideoLinkFromFembedId: exception: ${e.message}")
            logError(e)
            if (App.getInstance().debugEnabled)
                // The log uses videoId 0 when no request has been set yet.
                DebugLogHelper.sendVideoLogs(linkRequest?.videoId ?: 0, "getVideoLinkFromFembedId#Exception: ${e.message}\n model: link: $url")
            logDebug("extractDebug: getVideoLinkFromFembedId: return end null")
            null
        }
    }

    private suspend fun getVideoLinkFromVidlox(link: String?): String? {
        if (link.isNullOrBlank()) return null
        logDebug("extractDebug: getVideoLinkFromVidlox: url: $link")

        try {
            val videoResponse = NetworkHelper.get(link, null)
            if (!videoResponse.isSuccessful()) {
                logDebug("extractDebug: getVideoLinkFromVidlox: response: unsuccessful")
                return null
            }

            val vidLoxBody = videoResponse.getBody()

            // substringAfter returns the whole body when the marker is absent. In that case
            // everything before the first quote is taken, and isValidUrl must reject it.
            val vLinkPart = vidLoxBody?.substringAfter("sources: [\"")

            val vLink = vLinkPart?.substringBefore("\"")
                ?.takeIf { isValidUrl(it) }

            logDebug("extractDebug: getVideoLinkFromVidlox: return: $vLink")
            return vLink
        } catch (e: Exception) {
            logDebug("extractDebug: getVideoLinkFromVidlox: exception: ${e.message}")
            logError(e)
            if (App.getInstance().debugEnabled)
                DebugLogHelper.sendVideoLogs(linkRequest?.videoId ?: 0, "getVideoLinkFromVidlox#Exception: ${e.message}\n model: link: $link")

            logDebug("extractDebug: getVideoLinkFromVidlox: return end null")
            return null
        }
    }

    // ─────────────────────────────────────────────────────────
    // ANIMEPLUS MODEL
    // ─────────────────────────────────────────────────────────

    inner class AnimePlusModel {
        private var sub:      String? = null
        private var source:   String? = null
        private var link:     String? = null
        private var quality:  String? = null
        private var filename: String? = null

        fun getLink(): String? = link

        override fun toString(): String =
            "AnimePlusModel [sub = $sub, source = $source, link = $link, quality = $quality, filename = $filename]"
    }

    // ─────────────────────────────────────────────────────────
    // LINK QUEUE
    // ─────────────────────────────────────────────────────────

    class LinkQueue {
        private val allLinks = mutableListOf<String>()
        private val primaryLinks = mutableListOf<String>()
        private val secondaryLinks = mutableListOf<String>()
        private val tertiaryLinks = mutableListOf<String>()
        private val fallbackLinks = mutableListOf<String>()

        @Synchronized
        fun addPrimary(link: String) {
            primaryLinks.add(link)
            notifyAdded(link)
        }

        @Synchronized
        fun addSecondary(link: String) {
            secondaryLinks.add(link)
            notifyAdded(link)
        }

        @Synchronized
        fun addTertiary(link: String) {
            tertiaryLinks.add(link)
            notifyAdded(link)
        }

        @Synchronized
        fun addFallback(link: String) {
            fallbackLinks.add(link)
            notifyAdded(link)
        }

        fun hasLinks(): Boolean {
            return primaryLinks.isNotEmpty() || secondaryLinks.isNotEmpty()
                    || tertiaryLinks.isNotEmpty() || fallbackLinks.isNotEmpty()
        }

        @Synchronized
        fun takeNext(): String? {
            // The tiers drain strictly in order: primary, secondary, tertiary, fallback. Within a
            // tier, links come out in the order they were added.
            return when {
                primaryLinks.isNotEmpty() -> primaryLinks.removeAt(0)
                secondaryLinks.isNotEmpty() -> secondaryLinks.removeAt(0)
                tertiaryLinks.isNotEmpty() -> tertiaryLinks.removeAt(0)
                fallbackLinks.isNotEmpty() -> fallbackLinks.removeAt(0)
                else -> null
            }
        }

        @Synchronized
        fun clear() {
            primaryLinks.clear()
            secondaryLinks.clear()
            tertiaryLinks.clear()
            fallbackLinks.clear()
            allLinks.clear()
        }

        private fun notifyAdded(link: String) {
        }
    }

    // ─────────────────────────────────────────────────────────
    // COMPANION HELPERS
    // ─────────────────────────────────────────────────────────

    companion object {
        /**
         * Built once, on first use. Passing a null KeyStore gives the platform's default trust
         * anchors. first() throws if no X509 manager exists.
         */
        private val verifyingClient: OkHttpClient by lazy {
            val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            tmf.init(null as KeyStore?)
            val trustManager = tmf.trustManagers.filterIsInstance<X509TrustManager>().first()
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, arrayOf(trustManager), null)
            // Other settings are copied from the shared client. Only the socket factory and
            // hostname verifier are replaced.
            App.getHelper().clientWithoutSsl.newBuilder()
                .sslSocketFactory(sslContext.socketFactory, trustManager)
                .hostnameVerifier(OkHostnameVerifier)
                .build()
        }

        fun create(activity: AppCompatActivity): LinkHelper {
            return LinkHelper(activity)
        }

        /**
         * A blank link is reported as not working without any request. Otherwise the check is a
         * single HEAD request.
         */
        private suspend fun isLinkWorking(link: String?): Boolean {
            if (link.isNullOrBlank()) return false
            val response = fetchResponse(link)
            if (response != null && response.isSuccessful) {
                logDebug("isLinkWorking:link true $link")
                return true
            }
            logDebug("isLinkWorking:link false $link")
            return false
        }

        private suspend fun fetchResponse(link: String): Response? {
            // The call runs on the IO dispatcher. Any exception, including a malformed URL,
            // becomes null, which counts as not working.
            return withContext(Dispatchers.IO) {
                try {
                    val request = Request.Builder().url(link).head().build()
                    verifyingClient.newCall(request).execute()
                } catch (e: Exception) {
                    null
                }
            }
        }
    }
}
