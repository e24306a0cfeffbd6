/*
 * Resolves playable video URLs for one episode request by scraping many hosting pages and APIs,
 * and hands them to a caller through a coroutine channel backed by a tiered backup queue.
 * startLinkExtract resets any earlier state, opens an unlimited channel and runs resolveLinks in
 * the activity's lifecycle scope. The extractor methods push found links through consumeLink into
 * that channel, or park extra links in LinkQueue by priority. getNextLink hands over one link at a
 * time on the main thread: it waits on the channel and falls back to the queue once the channel is
 * closed and empty. The links list records ids already tried, so repeated calls skip them until
 * reset, which cancels the jobs, closes the channel and clears both collections.
 */
package com.peltavia.tube.helper

import com.peltavia.tube.model.AllWrapperLinksModel
import com.peltavia.tube.response.ApiResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import com.peltavia.tube.helper.DebugLogHelper
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext
import unnamed.logDebug
import com.peltavia.tube.model.LocalLinkIds
import unnamed.Logger
import android.annotation.SuppressLint
import com.peltavia.tube.App
import com.peltavia.tube.response.isSuccess
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.jsoup.Jsoup
import unnamed.Log
import java.util.ArrayList
import com.squareup.duktape.Duktape
import org.json.JSONArray
import unnamed.logException
import unnamed.logError
import timber.log.Timber
import com.peltavia.tube.model.video.Media
import com.peltavia.tube.model.video.VideoBaseResponse
import com.peltavia.tube.model.LinksWrapperModel
import com.peltavia.tube.response.BaseResponse
import unnamed.log
import android.net.Uri
import android.text.TextUtils
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.util.Util
import unnamed.DebugLog
import android.webkit.URLUtil
import java.net.URLDecoder
import org.jsoup.nodes.Element
import org.jsoup.select.Elements
import org.json.JSONObject
import kotlin.math.abs
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import androidx.annotation.Keep
import com.peltavia.tube.model.EpisodeBaseModel
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.internal.tls.OkHostnameVerifier
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

// Extracts playable video links from the supported sources.
@SuppressLint("CheckResult")
open class LinkHelper private constructor(val activity: AppCompatActivity) {

    /**
     * The running resolveLinks coroutine for linkRequest. reset cancels it, and resolveLinks
     * rethrows the cancellation, so its finally block still closes the channel.
     */
    private var job: Deferred<Unit>? = null
    /**
     * The pending getNextLink coroutine. reset cancels it, so a callback still waiting on the old
     * channel ends by cancellation instead of being called for a request that is gone.
     */
    private var nextLinkJob: Job? = null
    /**
     * True from startLinkExtract until resolveLinks ends normally or fails, and cleared by reset.
     * Together with an equal linkRequest, it turns startLinkExtract into a no-op.
     */
    private var extracting = false
    /**
     * The unlimited buffer means consumeLink's send never suspends. Null before the first start
     * and after reset. resolveLinks closes it when its run ends, and after that consumeLink drops
     * any new link.
     */
    internal var linkChannel: Channel<LinkInfoModel>? = null
    /**
     * Ids already tried by this helper; only reset clears them, so an id is fetched at most once
     * per extraction, across calls.
     */
    internal val links = mutableListOf<String?>()
    /**
     * Backup links that did not go into the channel, ranked into tiers. getNextLinkInternal takes
     * from it only when the channel gives nothing.
     */
    internal var linkQueue = LinkQueue()
    /**
     * The request being extracted. startLinkExtract compares it with LinkRequest.equals, and
     * getNextLinkInternal and consumeLink need it to build LinkInfoModel results.
     */
    private var linkRequest: LinkRequest? = null
    /**
     * Set while a getNextLink call is waiting, so a second call is ignored. It is cleared once a
     * result or null is delivered, or by reset.
     */
    private var isLoading = false
    private var isLinkRequested = false
    private var stopped = false

    /**
     * Exposes linkRequest; null while nothing is being extracted.
     */
    val currentRequest: LinkRequest?
        get() = linkRequest

    /**
     * Starts extracting links for the given request.
     *
     * Does nothing if the same request is already being extracted; otherwise
     * the previous state is reset first.
     */
    fun startLinkExtract(request: LinkRequest): LinkHelper = apply {
        logDebug("nextLinkDebug startLinkExtract() called with: linkRequest: $request")
        // Requests count as the same here when videoId, videoType, quality and downloadLink match
        // (see LinkRequest.equals), even if their episode objects differ.
        if (linkRequest == request && extracting) {
            logDebug("startLinkExtract() ignored already extracting")
            return@apply
        }
        // reset must run before the new state is set, because it nulls linkRequest and linkChannel
        // and clears links and linkQueue; run afterwards, it would wipe the new request.
        reset()
        this.linkRequest = request
        linkChannel = Channel(Channel.UNLIMITED)
        extracting = true
        logDebug("startLinkExtract() launch")

        // async in the activity's lifecycleScope, so the run is cancelled when the activity is
        // destroyed as well as by reset.
        job = activity.lifecycleScope.async {
            resolveLinks(request)
        }
        logDebug("startLinkExtract() after launch")
    }

    suspend fun parseFromWeb(
        anicodecVideoUrl: String,
        pageType: Int,
        userAgent: String? = null
    ): WebLinkHelper.WebData {
        // Below KitKat, or when the web parse throws, a default WebData() is returned, so callers
        // get no exception from this method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // The parser is created and run on the main dispatcher; parseFromWebJob gives the page
                // 50 s and destroys its WebView afterwards.
                return withContext(Dispatchers.Main) {
                    parseFromWebJob(
                        anicodecVideoUrl,
                        pageType,
                        userAgent
                    )
                }
            } catch (e: Exception) {
                // falls back to empty web data below
            }
        }
        return WebLinkHelper.WebData()
    }

    suspend fun resolveLinks(request: LinkRequest) {
        // The channel is read before the run, so finally closes this run's channel. If reset and a
        // new startLinkExtract replace linkChannel in the meantime, the new channel stays open.
        val channel = linkChannel
        try {
            // linkExtractInternal runs on the IO dispatcher. resolveLinks itself is started from
            // the lifecycle scope, which runs on the main thread.
            withContext(Dispatchers.IO) {
                this@LinkHelper.linkExtractInternal(request)
            }
            // extracting is cleared only when the run ends normally or fails with something other
            // than cancellation; after a cancellation, reset has already set it to false.
            extracting = false
        } catch (e: CancellationException) {
            // reset cancelled this run and has already cleared the state
            throw e
        } catch (e: Exception) {
            logException(e)
            extracting = false
        } finally {
            // Closed once this run is over: the links already sent are still received, and then
            // getNextLink gets null instead of waiting.
            channel?.close()
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Public methods
    ///////////////////////////////////////////////////////////////////////////

    suspend fun getRapidVideoLink(linkRequest: LinkRequest, linkId: String, wrapperTag: String?, isUsingRedirect: Boolean = false): LinkInfoModel =
        withContext(Dispatchers.IO) {
            // Fetches a rapidvideo page and reads the source tags of its video element. The
            // working link whose label matches the requested quality becomes the result; for
            // example, quality 720 matches the label "720p". Other working sources either become
            // the result with quality -1 or go to linkQueue as primary links. Labels ending in "p"
            // are reported to the server together with the rapid id. A non-rapidvideo input, an
            // HTTP failure, a missing video element or any exception returns linkInfo without a
            // result.
            var linkInfo = LinkInfoModel(linkRequest, linkId)
            logDebug("extractDebug: getRapidVideoLink: linkInfo: $linkInfo")
            // linkId is used as the page URL, so it must be a full rapidvideo link; any other
            // input returns at once with no result.
            if (!linkInfo.linkToParse.lowercase()
                    .contains("rapidvideo")
            ) {
                logDebug("extractDebug: getRapidVideoLink: invalidLink")
                return@withContext linkInfo
            }

            try {
                val request = Request.Builder().url(linkInfo.linkToParse)
                    .header(
                        "user-agent",
                        "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36"
                    )
                    .header("referer", linkInfo.linkToParse)

                // The redirect variant posts the confirm form that the page asks for. The builder
                // is changed in place, so request.build() below sends the POST.
                if (isUsingRedirect) {
                    val formBody =
                        MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("confirm.x", "52")
                            .addFormDataPart("confirm.y", "48")
                            .addFormDataPart("block", "1")
                            .addFormDataPart("confirm", "")
                    request.post(formBody.build()).build()
                } else {
                    request.get().build()
                }
                val response =
                    App.app.clientWithoutSsl.newCall(request.build()).execute()

                if (!response.isSuccessful) {
                    logDebug("extractDebug: getRapidVideoLink: response: unsuccessful")
                    return@withContext linkInfo
                }

                val body = response.body()
                val html = body?.string()
                // When the page shows the confirmation button, the call repeats once with
                // isUsingRedirect set to true; that flag stops any further recursion.
                if (html != null && html.contains(
                        "Please click on this button to open this video",
                        true
                    ) && !isUsingRedirect
                ) {
                    logDebug("extractDebug: getRapidVideoLink: verificationError")
                    return@withContext getRapidVideoLink(linkRequest, linkId, wrapperTag, true)
                }

                val doc = Jsoup.parse(html)
                // The video element is looked up by the id "videojs", then by "videojs_html5_api",
                // then as the first video tag.
                var videoEl: Element? = doc.getElementById("videojs")
                if (videoEl == null) {
                    videoEl = doc.getElementById("videojs_html5_api")
                    if (videoEl == null) {
                        val videoEl1 = doc.getElementsByTag("video")
                        if (videoEl1.size > 0) {
                            videoEl = videoEl1[0]
                        }

                    }
                }

                if (videoEl == null) {
                    logDebug("extractDebug: getRapidVideoLink: return linkInfo = [$linkInfo]")
                    return@withContext linkInfo
                }

                val videoQualities = ArrayList<String>()
                val videoLinks = ArrayList<String>()

                for (srcEl in videoEl.getElementsByTag("source")) {
                    if (srcEl.attributes().hasKey("src")) {
                        val sLink = srcEl.attributes()["src"]
                        // When the label is empty it falls back to the title attribute. Only
                        // labels ending in "p", such as "480p", are kept for the server report.
                        var label: String? = srcEl.attributes()["label"]
                        if (label.isNullOrEmpty()) {
                            label = srcEl.attributes()["title"]
                        }
                        if (!label.isNullOrBlank() && label.endsWith("p")) {
                            videoQualities.add(label)
                        }
                        if (!sLink.isNullOrBlank()) {
                            // A source with the requested label is never queued. It becomes the
                            // result only if its HEAD check succeeds; otherwise it is dropped.
                            if (label == "${linkRequest.quality}p") {
                                if (isLinkWorking(sLink)) {
                                    linkInfo.setResult(sLink, linkRequest.quality)
                                }
                            } else {
                                videoLinks.add(sLink)
                            }
                        }
                    }
                }

                // fall back to the first other link until a working one is found,
                // the remaining links are checked in the background
                if (videoLinks.size > 0) {
                    // Skipped when the requested quality already worked. Links are tried front to
                    // back: for [a, b, c] with a failing and b working, the result is b at quality
                    // -1 and c is left for the checks below.
                    while (!linkInfo.isValidResult && videoLinks.size > 0) {
                        val fallbackLink = videoLinks.removeAt(0)
                        if (isLinkWorking(fallbackLink)) {
                            linkInfo.setResult(fallbackLink, -1)
                        }
                    }
                    // This launch is a child of withContext's scope, so getRapidVideoLink returns
                    // only after these HEAD checks have finished as well.
                    launch {
                        for (link in videoLinks) {
                            if (isLinkWorking(link)) {
                                linkQueue.addPrimary(link)
                            }
                        }
                    }
                }

                val rId = extractRapidVideoId(linkInfo.linkToParse)

                if (rId.isNullOrBlank()) {
                    return@withContext linkInfo
                }
                logDebug("updateVideoLinkOnServer: rapidId: $rId, videoQualities: $videoQualities, tag: $wrapperTag, linkInfo: $linkInfo")

                // The report is sent with whatever result was found; updateVideoLinkOnServer
                // itself drops it when resultParsedLink is empty.
                updateVideoLinkOnServer(
                    linkInfo.linkRequest.videoId, linkInfo.linkRequest.videoType,
                    linkInfo.resultParsedLink, linkInfo.resultVideoQuality, rId, videoQualities.joinToString(","), wrapperTag
                )

            } catch (e: Exception) {
                logDebug("extractDebug: getRapidVideoLink: exception: " + e.message)
                logException(e)
                // Exceptions reach the debug log service only when debugEnabled is on. linkInfo is
                // returned as it stood when the exception hit, so a result set before that point
                // survives.
                if (App.getAppConfig().debugEnabled) {
                    DebugLogHelper.sendVideoLogs(
                        linkRequest.videoId,
                        "getRapidVideoLink#Exception: " + e.message
                                + "\n model: " + linkInfo
                                + ", tag: " + wrapperTag
                    )
                }
            }

            logDebug("extractDebug: getRapidVideoLink: return linkInfo = [$linkInfo]")
            linkInfo
        }

    ///////////////////////////////////////////////////////////////////////////
    // video link update
    ///////////////////////////////////////////////////////////////////////////

    private fun updateVideoLinkOnServer(
        episodeId: Int,
        videoType: String,
        parsedLink: String?,
        quality: Int,
        rapidLink: String,
        rapidQualities: String,
        t: String?
    ) {
        // Normalises the optional values before saving. A blank rapid link also blanks the
        // qualities and the tag, and a null or blank tag becomes an empty string.
        var mRapidLink = rapidLink
        var mRapidQualities = rapidQualities
        var mTag = if (t.isNullOrBlank()) "" else t
        if (mRapidLink.isNullOrBlank()) {
            mRapidLink = ""
            mRapidQualities = ""
            mTag = ""
        } else if (TextUtils.isEmpty(mRapidQualities)) {
            mRapidQualities = ""
        }
        // Nothing is saved without a parsed link. GlobalScope is not tied to lifecycleScope, so
        // the save keeps running after reset or after the activity is gone.
        if (!parsedLink.isNullOrEmpty()) {
            GlobalScope.launch {
                saveVideoLink(episodeId, parsedLink, videoType, quality, mRapidLink, mRapidQualities, mTag)
            }
        }
    }

    private suspend fun saveVideoLink(
        episodeId: Int,
        link: String,
        videoType: String,
        quality: Int,
        rapidLink: String,
        rapidQualities: String,
        tag: String
    ) {
        // A failed updateRapidLink call is logged and dropped; there is no retry, and no result
        // reaches the caller.
        try {
            App.app.retrofitHelper
                .api.updateRapidLink(
                episodeId,
                link,
                videoType,
                quality,
                rapidLink,
                rapidQualities,
                tag
            )
        } catch (e: Exception) {
            logException(e)
        }

    }

    ///////////////////////////////////////////////////////////////////////////
    // cancel job
    ///////////////////////////////////////////////////////////////////////////

    open fun reset() {
        // Returns the helper to idle. nextLinkJob is cancelled first, so a waiting getNextLink
        // ends by cancellation rather than with the null a closed channel would give. Next, the
        // channel is closed and nulled so that late consumeLink calls drop their links. Then the
        // extraction job is cancelled. Last, the tried-id list and the backup queue are cleared.
        // Nulling linkRequest also stops getNextLinkInternal from falling back to the queue.
        logDebug("nextLinkDebug reset()")
        isLoading = false
        linkRequest = null
        nextLinkJob?.cancel()

        val ch = linkChannel
        logDebug("isClosedForSend: " + ch?.isClosedForSend + ", isClosedForReceive: " + ch?.isClosedForReceive)
        ch?.close()
        linkChannel = null
        job?.cancel()

        logDebug("##################################################################")
        logDebug("      ######################jobCancel######################")
        logDebug("##################################################################")

        links.clear()

        linkQueue.clear()

        extracting = false
    }

    open fun destroy() {
        // destroy only resets, so startLinkExtract can start the helper again afterwards.
        reset()
    }
    ///////////////////////////////////////////////////////////////////////////
    // globalMethods
    ///////////////////////////////////////////////////////////////////////////

    private fun lastPathSegment(str: String): String {
        return str.split("/".toRegex()).toTypedArray().last()
    }

    /**
     * Fetches an otakustream page and reads its ddData array of mirrors. The Rapidvideo, OSPlayer
     * and Vidlox entries become embed URLs through getVideoLinkFromOtakuStreamWrapper. They are
     * returned as (rapid, OSPlayer, Vidlox), each null when absent. Blank input or an unsuccessful
     * response gives null, but an exception gives a Triple holding whatever was found before it.
     */
    private suspend fun getLinkOtakustream(inLink: String?): kotlin.Triple<String?,String?,String?>? {
        var returnLinkRV: kotlin.String? = null
        var returnLinkSH: kotlin.String? = null
        var returnLinkVD: kotlin.String? = null

        var link = inLink

        if(link.isNullOrEmpty() || link.isNullOrBlank())
            return null

        try {
            Timber.d("extractDebug getLinkOtakustream: link: $link")

            val req = Request.Builder().apply {
                url(link!!).apply {
                    header("user-agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36")
                    header("referer", link!!)
                }
            }
                .get()
                .build()
            // Redirects are not followed, so a redirect response counts as unsuccessful and the
            // method returns null.
            val client = App.instance.fallbackBuilder!!
                .followRedirects(false)
                .build()

            val response: Response = client.newCall(req).execute()

            if (response.isSuccessful) {

                var query = "ddData = "
                val htmlContent = response.body()
                // The array is the text between "ddData = " and ";</script>", with newlines and
                // tabs removed. If the marker is missing, substringAfter keeps the whole page, and
                // the JSONArray parse then throws into the catch.
                var data = htmlContent?.string()?.substringAfter(query)?.substringBefore(";</script>")?.replace("\n", "")?.replace("\t", "")

                if(!data.isNullOrEmpty() && !data.isNullOrBlank()){

                    // A trailing comma before the closing bracket is removed so the array parses:
                    // [{..},] becomes [{..}].
                    val jsonArray = JSONArray(data.replace("},]","}]"))

                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        // Each entry's description is a relative path. When a mirror name repeats,
                        // the later entry wins.
                        if(jsonObject.getString("text") == "Rapidvideo"){
                            returnLinkRV = getVideoLinkFromOtakuStreamWrapper(jsonObject.getString("description"))
                        } else if(jsonObject.getString("text") == "OSPlayer"){
                            returnLinkSH = getVideoLinkFromOtakuStreamWrapper(jsonObject.getString("description"))
                        } else if(jsonObject.getString("text") == "Vidlox"){
                            returnLinkVD = getVideoLinkFromOtakuStreamWrapper(jsonObject.getString("description"))
                        }
                    }
                }
            } else {
                Timber.d("getLinkOtakustream: response unsuccessful")
                return null
            }

        } catch (e: Exception) {
            Timber.e(e)
            Timber.d("getLinkOtakustream: exception: ${e.message ?: "error"}")
        }
        Timber.d("extractDebug getLinkOtakustream: return rapidLink: $returnLinkRV, mp4ShLink: $returnLinkSH")
        return Triple(returnLinkRV,returnLinkSH,returnLinkVD)
    }

    private suspend fun getVideoLinkFromOtakuStreamWrapper(inLink: String?): String? {
        var link: String?

        if(inLink.isNullOrEmpty() || inLink.isNullOrBlank()) {
            return null
        }else
            link = inLink


        // The relative path is appended to the otakustream host, the page is fetched, and the src
        // of its first iframe is returned. Every failure path gives null.
        try {
            link = "https://otakustream.tv$link"
            Timber.d("extractDebug getVideoLinkFromOtakuStreamWrapper: link: $link")
            val response = NetworkHelper.get(link)

            if (response.isSuccessful) {
                val parsedDocument = org.jsoup.Jsoup.parse(response.body)
                val src = parsedDocument?.select("iframe")?.first()
                if (src != null && src.hasAttr("src")) {
                    val src2 = src.attr("src")
                    if (!src2.isNullOrEmpty() && !src2.isNullOrBlank()) {
                        Timber.d("extractDebug getVideoLinkFromOtakuStreamWrapper: return src: $src2")
                        return src2
                    }
                }
            } else {
                Timber.d("extractDebug getVideoLinkFromOtakuStreamWrapper: response unsuccessful")
                return null
            }

        } catch (e: Exception) {
            Timber.e(e)
            Timber.d("extractDebug getVideoLinkFromOtakuStreamWrapper: exception: ${e.message}")
        }
        Timber.d("extractDebug getVideoLinkFromOtakuStreamWrapper: end return null")
        return null

    }

    private suspend fun getNextLinkInternal(callback: LinkResultCallback) {
        Timber.d("nextLinkDebug getNextLinkInternal() called channelClose: ${linkChannel?.isClosedForReceive}")
        // A missing channel, or one closed with nothing left in it, gives a null result.
        val result = if (linkChannel != null && !linkChannel!!.isClosedForReceive) linkChannel!!.receiveCatching().getOrNull() else null

        Timber.d("getNextLinkInternal() channelDebug: received: $result")
        // Cleared before the callback runs, so the listener can call getNextLink again from inside
        // onLinkInfo.
        isLoading = false
        // Nothing was received from the channel: fall back to the stored link
        if (result == null && linkQueue.hasLinks() && linkRequest != null) {
            Timber.d("getNextLinkInternal() channelDebug: received: weak reference $result")
            // Queue links are labelled quality 720 whatever their real quality, and linkToParse
            // and the result are the same URL. takeNext!! relies on hasLinks having just reported
            // a link.
            val link = linkQueue.takeNext()!!
            callback.onLinkInfo(LinkInfoModel(linkRequest!!, link).setResult(link, 720))
        } else {
            // Also reached when both channel and queue are empty, or when reset has nulled
            // linkRequest; the callback then gets null.
            callback.onLinkInfo(result)
        }
    }

    fun getNextLink(listener: LinkResultCallback) {
        // Only one request for a link may wait at a time. A call made while one is waiting returns
        // without ever calling its listener.
        if (isLoading) {
            Timber.d("nextLinkDebug getNextLink() *ignoreAlreadyExtracting")
            return
        }
        Timber.d("nextLinkDebug getNextLink() called")
        isLoading = true

        // Launched on Main in the activity's scope, so onLinkInfo runs on the main thread and is
        // never called if the activity is destroyed first.
        nextLinkJob = activity.lifecycleScope.launch(
            Dispatchers.Main
        ) { getNextLinkInternal(listener) }
    }

    suspend fun consumeLink(link: String, fileName: String? = "", tag: String = "") {
        // Wraps a bare URL with the current request, with fileName as linkToParse and quality -1.
        // Without a current request the link is dropped.
        val request = linkRequest ?: return
        consumeLink(LinkInfoModel(request, fileName ?: "").setResult(link, -1), tag)
    }

    suspend fun consumeLink(link: LinkInfoModel, t: String = "") {
        // isClosedForSend is false only for an open channel. A null channel is not equal to false,
        // so nothing is sent after reset or after resolveLinks has closed the channel.
        if (linkChannel?.isClosedForSend == false) {
            if (!link.isValidResult) {
                return
            }
            // Download requests only accept progressive links (content type TYPE_OTHER)
            if (link.linkRequest.downloadLink
                && Util.inferContentType(Uri.parse(link.resultParsedLink), null) != C.TYPE_OTHER
            ) {
                // For example, a link ending in .m3u8 is inferred as HLS and skipped for
                // downloads, while an .mp4 link is inferred as TYPE_OTHER and sent.
                DebugLog.log("channelDebug send: ignoreDownload link: $t: $link")
                return
            }
            DebugLog.log("channelDebug send: $t: $link")
            // The unlimited channel never suspends here, and getNextLink receives links in the
            // order they were sent.
            linkChannel?.send(link)
        }
    }

    suspend fun fetchMp4UploadEmbed(link: String?): String? {
        if (link.isNullOrBlank()) return null
        val mp4Upload = "https://mp4upload.com/embed-$link.html"
        return getLinkFromMp4UploadLink(mp4Upload)
    }

    internal suspend fun getLinkFromMp4UploadLink(link: String?): String? {
        if (link.isNullOrBlank()) return null
        // Rebuilds the direct mp4upload file URL from tokens in the embed page's packed script: an
        // id, the port token that follows it, and a short server host. The built URL is returned
        // only when its HEAD check succeeds; every failed step returns null.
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
            // The id is the first token of exactly 56 characters, or else the first token of 40 to
            // 60 characters.
            var id = data.firstOrNull { it.length == 56 }
            if (id == null) id = data.firstOrNull { it.length in 40..60 }
            if (id.isNullOrBlank()) {
                DebugLog.log("extractDebug: getLinkFromMp4UploadLink: return id: null or blank")
                return null
            }
            // The port is the token right after the id, so "...|<id>|282|..." gives "282". It must
            // be all digits.
            val port = html.substringAfter("$id|").substringBefore("|")
            if (port.isEmpty() || !TextUtils.isDigitsOnly(port)) {
                DebugLog.log("extractDebug: getLinkFromMp4UploadLink: return null port not digit, port: $port")
                return null
            }

            // Two marker pairs are tried in turn. The text after the marker, up to the next '|',
            // is taken as the host, which must be 2 to 5 characters long and start with "s" or
            // "www".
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
            if (App.getAppConfig().debugEnabled) {
                DebugLogHelper.sendVideoLogs(
                    linkRequest?.videoId ?: 0,
                    "getLinkFromMp4UploadLink#Exception: ${e.message}\nlinkRequest: ${linkRequest}, mp4Link: $link"
                )
            }
        }
        DebugLog.log("extractDebug: getLinkFromMp4UploadLink: return null")
        return null
    }

    private suspend fun extractVideoLinksFromAnimePlanetId(linkRequest: LinkRequest) {
        // Returns quietly when the kuroani page gives no ids. The trollvid link goes straight to
        // the consumer at quality 480, with the kuroani page as referer, while the mp4upload link
        // only enters the secondary queue.
        val (trollVidId, mp4UploadId) =
            extractWrapperIdsFromAnimePlanetId(linkRequest.episode.apId, linkRequest.videoType) ?: return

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
                linkQueue.addSecondary(mp4Link)
            }
        }
    }

    internal suspend fun crunchLink(
        scope: CoroutineScope,
        linkRequest: LinkRequest,
        linkValue: String
    ) {
        // scope.run only makes scope the receiver. The report runs in the calling coroutine,
        // tagged "crunch", which stays suspended until updateVideoLink returns.
        return scope.run {
            val videoId = linkRequest.videoId
            val videoType = linkRequest.videoType
            val quality = linkRequest.quality
            updateVideoLink(videoId, videoType, quality, linkValue, "crunch")
        }
    }

    internal suspend fun delayThenResolveKawaiifu(
        linkRequest: LinkRequest,
        model: AllWrapperLinksModel?
    ): Any? {
        // Staggers the sources by quality. At 720 or above, kawaiifu starts at once and
        // delayThenFetchRequest waits 5 s; at 480 or below it is the other way round. At 600, both
        // wait 5 s.
        val delayMillis = if (linkRequest.quality >= 720) 0L else 5000L
        delay(delayMillis)
        val kawaiifu = model?.kawaiifu
        // extractLinkFromKawaiifu sends any link it finds to the consumer itself; the value
        // returned is that same link, or null.
        return extractLinkFromKawaiifu(kawaiifu)
    }

    internal suspend fun delayThenFetchRequest(linkRequest: LinkRequest) {
        // Mirrors delayThenResolveKawaiifu: no wait at 480 or below and 5 s above, so quality 1080
        // waits.
        val delayMillis = if (linkRequest.quality <= 480) 0L else 5000L
        delay(delayMillis)
        extractVideoLinksFromAnimePlanetId(linkRequest)
    }

    internal suspend fun resolveHydraxLink(linkRequest: LinkRequest) {
        // The hydrax id depends on videoType: the sub id for "sub" and the dub id otherwise. A URL
        // found is sent with an empty linkToParse.
        val hydraxId = linkRequest.hydraxId
        val result = getVideoLinkFromHydrax(hydraxId)
        if (!result.isNullOrBlank()) {
            consumeLink(result, tag = "hydrax")
        }
    }

    // Handles the Animekisa multi-link extraction + associated job orchestration.
    internal suspend fun extractAnimekisLinks(
        scope: CoroutineScope,
        model: AllWrapperLinksModel?,
        linkRequest: LinkRequest,
        jobs: MutableList<Deferred<Any?>>
    ): WebLinkHelper.WebData? {
        // Parses the animekisa page in a WebView and uses its three data fields: data1 as a
        // quality-to-URL map, data2 as a Fembed source list, and data3 as a rapidvideo page
        // handled by a job added to jobs. The best match from data1 and from data2 is sent at
        // once, and the remaining links go to linkQueue.
        if (model == null) return null
        val animekisa = model.animekisa ?: return null

        val webData = parseFromWeb(animekisa, 3) ?: return null

        // data1 holds "quality|url" pairs separated by "||"
        val googleMap = hashMapOf<String, String>()
        // For example, "720|u1||1080|u2" gives {720: u1, 1080: u2}. Parts without exactly one '|'
        // are skipped, and a repeated quality keeps the last URL.
        webData.data1?.split("||")?.forEach { part ->
            val tokens = part.split("|")
            if (tokens.size == 2) {
                googleMap[tokens[0]] = tokens[1]
            }
        }
        DebugLogHelper.log("animekisa googleMap: $googleMap")

        // The requested quality is removed from the map so it is not queued again below. When it
        // is missing, the first value in map order is chosen but stays in the map, so it is also
        // checked and may be queued.
        var selectedLink = if (googleMap.containsKey(linkRequest.quality.toString())) {
            googleMap.remove(linkRequest.quality.toString())
        } else {
            googleMap.values.firstOrNull()
        }

        // A null or failing choice is not sent; isLinkWorking returns false for null.
        if (isLinkWorking(selectedLink)) {
            consumeLink(selectedLink ?: "", tag = "animekis")
        }

        val fileTypeList = ArrayList<FileTypeClass>()
        webData.data2?.let { raw ->
            if (raw.isNotBlank()) {
                val entries = parseFileTypes(raw)
                // An entry labelled with the requested quality, such as "720p", that has a file
                // wins; otherwise the last entry is used. It is sent without a HEAD check and
                // replaces selectedLink so it is not queued twice.
                val matched = entries.firstOrNull { it.label == linkRequest.quality.toString() + "p" && it.file.isNotBlank() }
                    ?: entries.lastOrNull()
                if (matched != null) {
                    selectedLink = matched.file
                    consumeLink(matched.file, tag = "animekis")
                }
                fileTypeList.addAll(entries)
            }
        }

        // The job starts before the queue checks below, so the rapidvideo extraction runs
        // alongside them. The caller owns the job list and decides when to await it.
        jobs.add(launchAnimekisJob(scope, webData, linkRequest))

        // Remaining qualities are only collected, not resolved
        googleMap.forEach { (key, url) ->
            if (isLinkWorking(url)) {
                // Only a working 1080 URL goes to the primary tier; working URLs of other
                // qualities go to secondary.
                if (key == "1080") {
                    linkQueue.addPrimary(url)
                } else {
                    linkQueue.addSecondary(url)
                }
            }
        }

        // Every other Fembed entry goes to secondary without a HEAD check.
        fileTypeList.forEach { entry ->
            if (entry.file != selectedLink) {
                linkQueue.addSecondary(entry.file)
            }
        }

        return webData
    }

    private fun launchAnimekisJob(
        scope: CoroutineScope,
        webData: WebLinkHelper.WebData,
        linkRequest: LinkRequest
    ): Deferred<Unit> {
        // data3 is used as the rapidvideo page URL, and a blank data3 ends the job without doing
        // anything. A valid result is re-sent through the string overload, so it goes out with an
        // empty linkToParse and quality -1.
        return scope.async {
            val data3 = webData.data3
            if (data3.isNullOrBlank()) return@async
            val info = getRapidVideoLink(linkRequest, data3, "animekis")
            if (info.isValidResult) {
                val parsed = info.resultParsedLink
                if (parsed != null) {
                    consumeLink(parsed, tag = "animekis")
                }
            }
        }
    }

    /**
     * Tries each server-provided source id in turn and hands every link found to the consumer or the link queue.
     */
    suspend fun extractLinkFromServerWrapperLinks(linkRequest: LinkRequest, localLinkIds: LocalLinkIds) {

        // The 9anime rapid id is resolved through the 9anime info endpoint to a rapidvideo URL,
        // which is then scraped. The id is added to links only after that scrape, so a failed
        // lookup can be tried again on a later call.
        localLinkIds.anime9RapidId?.takeIf { it.isNotBlank() }?.let { anime9RapidId ->
            if (!links.contains(anime9RapidId)) {
                val rapidLink = getLinkFromAnim9(anime9RapidId)
                Logger.log("getLinkFromAnim9: id: ${localLinkIds.anime9RapidId} rapidLink: $rapidLink")

                rapidLink?.takeIf { it.isNotBlank() }?.let {
                    if (!links.contains(localLinkIds.anime9RapidId)) {
                       val result = getRapidVideoLink(linkRequest, rapidLink, "anime9_rapid_id")
                        links.add(anime9RapidId)
                        Logger.log("getRapidVideoLink: rapidLink: $rapidLink videoLInk: ${result.resultParsedLink}")
                        if (result.isValidResult) {
                            consumeLink(result, "rapidFromServer")
                        }
                    }
                }
            }
        }

        // getRapidVideoLinkById records the id in links itself and returns an empty result for an
        // id tried before.
        localLinkIds.gogoRapidId?.takeIf { it.isNotBlank() }?.let { gogoRapidId ->
            if (!links.contains(localLinkIds.gogoRapidId)) {
               val result = getRapidVideoLinkById(linkRequest, gogoRapidId, "gogo_rapid_id")
                if (result.isValidResult) {
                    consumeLink(result, "gogoRapidIdFromServer")
                }
            }
        }
        // The animemobile link is sent at quality 720 with the anime1 id as linkToParse. There is
        // no check against links, so every call fetches again.
        localLinkIds.anime1Id?.takeIf { it.isNotBlank() }?.let {
            val videoType = linkRequest.videoType
            val videoUrl = getLinkFromAnime1(localLinkIds.anime1Id, videoType)
            if (!videoUrl.isNullOrBlank()) {
                val quality = 720
                val result = LinkInfoModel(
                    linkRequest,
                    localLinkIds.anime1Id!!
                ).setResult( videoUrl, quality)
                consumeLink(result, "anime1")
            }
        }

        // Animepill results are sent at quality 480; getLinkFromMp4UploadLink has already
        // HEAD-checked them.
        localLinkIds.animepill?.takeIf { it.isNotBlank() }?.let {
            val videoType = linkRequest.videoType
            val videoUrl = extractLinkFromAnimePill(localLinkIds.animepill!!, videoType)
            if (!videoUrl.isNullOrBlank()) {
                val quality = 480
                val result = LinkInfoModel(linkRequest,  localLinkIds.animepill!!).setResult(videoUrl, quality)
                consumeLink(result, "animepill")
            }
        }

        // Skipped for "sub" requests; every other type fetches the animeplus page.
        localLinkIds.animeplusLink?.takeIf { it.isNotBlank() }?.let {
            if (linkRequest.videoType != "sub") {
                val videoUrl = getLinkFromAnimePlus(localLinkIds.animeplusLink!!)
                if (!videoUrl.isNullOrBlank()) {
                    val quality = 480
                    val result = LinkInfoModel(linkRequest,  localLinkIds.animeplusLink!!).setResult(videoUrl, quality)
                    consumeLink(result, "animeplus")
                }
            }
        }

        // StreamMango ids are marked as tried before the fetch, so a failure is not retried until
        // reset. The WebView result goes to the tertiary tier.
        localLinkIds.anime9StreamMangoId?.takeIf { it.isNotBlank() }?.let { anime9StreamMangoId ->
            if (!links.contains(localLinkIds.anime9StreamMangoId)) {
                links.add(anime9StreamMangoId)
               val streamMangoLink = getStreamMangoVideoLinkByAnime9Id(anime9StreamMangoId)
                if (!streamMangoLink.isNullOrBlank()) {
                    linkQueue.addTertiary(streamMangoLink)
                }
            }
        }
        localLinkIds.gogoStreamMangoId?.takeIf { it.isNotBlank() }?.let { gogoStreamMangoId ->
            if (!links.contains(localLinkIds.gogoStreamMangoId)) {
                links.add(gogoStreamMangoId)
                val streamMangoLink = getVideoLinkFromStreaMangoWithWebView(
                    buildStreamangoUrl(gogoStreamMangoId)
                )
                Logger.log("streamMangoLink: $streamMangoLink")
                if (!streamMangoLink.isNullOrBlank()) {
                    linkQueue.addTertiary(streamMangoLink)
                }
            }
        }

        // A googlevideo redirector link is sent to the consumer at once and the function returns.
        // Any other vidstreaming link goes to the fallback tier.
        localLinkIds.gogoVidStreamingId?.takeIf { it.isNotBlank() }?.let { gogoVidStreamingId ->
            if (!links.contains(localLinkIds.gogoVidStreamingId)) {
                links.add(gogoVidStreamingId)
                val vidStreamLink = getStreamingLinkFromVidStreaming(
                    gogoVidStreamingId
                )
                if (!vidStreamLink.isNullOrBlank()) {
                    if (vidStreamLink.contains("redirector.googlevideo.com")) {
                        return resolveRedirector(vidStreamLink)
                    } else {
                        linkQueue.addFallback(vidStreamLink)
                    }
                }
            }
        }

    }

    /**
     * Reads the video source from an animemobile watch page. For "dub" it looks for a select
     * option containing "Dubbed". If that option is already selected, the page's source is
     * returned; otherwise the option's page is fetched once with forceExtract set, which blocks a
     * further hop. Other types take the first video source directly.
     */
    private suspend fun getLinkFromAnime1(link: String?, videoType: String?, forceExtract: Boolean = false): String? {
        if (link.isNullOrBlank()) {
            return null
        }
        try {
            val baseUrl = "http://www.animemobile.com/watch/"
            val link1 = baseUrl + link
            Log.d("extractDebug: getLinkFromAnime1: link: $link1, videoType: $videoType")
            val response = NetworkHelper.get(link1)
            if (response.isSuccessful) {
                val html = response.body
                val tempDoc = Jsoup.parse(html)
                var vLink: String?
                if (videoType == "dub") {
                    val dubLinks = tempDoc.select("#selmir option")
                    for (dubLink in dubLinks) {
                        val title = dubLink.text()
                        if (title.contains("Dubbed")) {
                            //Check already selected
                            if (dubLink.hasAttr("selected")) {
                                vLink = tempDoc.selectFirst("video source")?.attr("src")
                                Log.d("extractDebug: getLinkFromAnime1: return link: $vLink")
                                return vLink
                            } else if(!forceExtract) {
                                val optionLink = dubLink.attr("value")
                                if (optionLink.isNullOrBlank()) {
                                    continue
                                }
                                Log.d("extractDebug: getLinkFromAnime1: recursive try select link: $optionLink")
                                val path = optionLink.replace(baseUrl, "")
                                vLink = getLinkFromAnime1(path, videoType, true)
                                return vLink
                            }
                        }
                    }
                } else {
                    //default
                    vLink = tempDoc.selectFirst("video source")?.attr("src")
                    Log.d("extractDebug: getLinkFromAnime1: return link: $vLink")
                    return vLink
                }
            } else {
                Log.d("extractDebug: getLinkFromAnime1: response: unsuccessful")
                return null
            }
        } catch (e: Exception) {
            Log.e(e)
            Log.d("extractDebug: getLinkFromAnime1: exception: " + e.message)
        }
        // Reached for dub pages without a usable Dubbed option, and after an exception.
        Log.d("extractDebug: getLinkFromAnime1: end return null")
        return null
    }

    private fun getVideoLinkXstreamcdn(link: String?): List<FileTypeClass> {
        // Turns an xstreamcdn player URL into its source API URL, so .../xstreamcdn.com/v/abc
        // becomes .../xstreamcdn.com/api/source/abc, and posts to it. It returns the source list
        // only when the parsed ApiResponse is a success with at least one entry, and an empty list
        // otherwise. The call blocks, so it has to run off the main thread.
        if (link.isNullOrBlank()) {
            return ArrayList()
        }
        try {
            val vLinks: List<FileTypeClass>?
            //Extract
            val body: RequestBody = RequestBody.create(
                MediaType.parse("text/plain"), "r=&d=xstreamcdn.com")
            val rLink = link.replace("xstreamcdn.com/v/", "xstreamcdn.com/api/source/")
            Log.d("extractDebug: getVideoLinkXstreamcdn: link: $link, rLink: $rLink")
            //Request
            val request: Request = Request.Builder().url(rLink)
                .header("user-agent",
                    "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36")
                .header("referer", link)
                .header("Origin", "https://xstreamcdn.com")
                .header("X-Requested-With", "XMLHttpRequest")
                .header("Content-Type", "application/json")
                .post(body).build()
            val response = App.instance.clientWithoutSsl.newCall(request).execute()
            if (response.isSuccessful) {
                //Parse result
                val json: String? = response.body()?.string()
                var fileTypeClasses: ApiResponse<List<FileTypeClass>>? = null
                if (json != null) {
                    try {
                        // Malformed JSON leaves fileTypeClasses null. The size check below then
                        // counts 0 entries, and an empty list is returned.
                        fileTypeClasses = Gson().fromJson<ApiResponse<List<FileTypeClass>>>(json, FileTypeListToken().type)
                    } catch (e: Exception) {
                        Log.d("toObject: jsonError: $json")
                        Log.e(e)
                    }
                }
                //Result
                if (fileTypeClasses.isSuccess() && (fileTypeClasses?.data?.size ?: 0) > 0) {
                    vLinks = fileTypeClasses?.data ?: ArrayList()
                    Log.d("extractDebug: getVideoLinkXstreamcdn: return vLinks: $vLinks")
                    return vLinks
                }
            } else {
                Log.d("extractDebug: getVideoLinkXstreamcdn: response: unsuccessful")
                return ArrayList()
            }
        } catch (e: Exception) {
            Log.e(e)
            Log.d("extractDebug: getVideoLinkXstreamcdn: exception: " + e.message)
        }

        Log.d("extractDebug: getVideoLinkXstreamcdn: end return emptyList")
        return ArrayList()
    }

    private suspend fun getVideoLinkFromHydrax(url: String?): String? {
        // Needs both a slug and the hydraxKey from app config; without either, no request is made.
        // The JSON "link" field is returned only when isValidUrl accepts it.
        val hydraxKey = App.getAppConfig().hydraxKey
        if (url.isNullOrBlank()) {
            return null
        }
        if (hydraxKey.isNullOrBlank()) {
            return null
        }
        //Convert
        val rLink = "https://multi.hydrax.net/$hydraxKey?type=slug&value=$url"
        Log.d("extractDebug: getVideoLinkFromHydrax: link: $rLink")
        //Header
        val headers = mapOf(
            "Content-Type" to "application/json",
            "Origin" to "https://hydrax.net"
        )
        //Request
        val response = NetworkHelper.get(rLink, headers)
        if (response.isSuccessful) {
            //Parse result
            val json = response.body
            val vLink = (json?.getJsonValue("link"))
            //Success
            if (vLink.isValidUrl()) {
                Log.d("extractDebug: getVideoLinkFromHydrax: return vLink: $vLink")
                return vLink
            }
        }
        Log.d("extractDebug: getVideoLinkFromHydrax: return: null")
        return null
    }

    internal suspend fun getVideoLinkFromUltimaUrl(ultimaUrl: String?) {
        // Resolves an animeultima page in a WebView (page type 2) to its player wrapper link, then
        // scrapes that wrapper. Faststream pages may give several links, and alpha.animeultima
        // pages give at most one. Each link is sent at quality 720 with the wrapper link as
        // linkToParse. This requires a current linkRequest, which reset leaves null.
        if (ultimaUrl.isNullOrBlank()) {
            return
        }
        // withContext(IO) wraps parseFromWeb, which switches to Main on its own for the WebView.
        val ultimaWrapperLink = withContext(Dispatchers.IO) {
            parseFromWeb(ultimaUrl, 2).data1
        }
        Log.d("getVideoLinkFromUltima:ultimaWrapperLink: $ultimaWrapperLink")
        if (ultimaWrapperLink.isNullOrBlank()) {
            return
        }
        //Load according to source
        val links = mutableListOf<String>()
        if (ultimaWrapperLink.contains("faststream", true)) {
            links.addAll(getVideoLinkFromFastStream(ultimaWrapperLink))
        } else if (ultimaWrapperLink.contains("alpha.animeultima", true)) {
            val responseText = getVideoLinkFromFastStreamAlpha(ultimaWrapperLink)
            links.addAll(responseText?.let { listOf(it) } ?: ArrayList())
        }
        Log.d("getVideoLinkFromUltima:getVideoLinkFromFastStream:links: $links")
        //Add link
        links.forEach { link ->
            Log.d("getVideoLinkFromUltima:getVideoLinkFromFastStream:link: $link")
            val linkInfoModel = LinkInfoModel(linkRequest!!, ultimaWrapperLink).setResult(link, 720)
            consumeLink(linkInfoModel, "ultima")
        }
    }

    /**
     * Returns link if available from "alpha.animeultima.ch"
     */
    private suspend fun getVideoLinkFromFastStreamAlpha(link: String?): String? {
        if (link.isNullOrBlank()) {
            return null
        }

        // A relative path is prefixed with the alpha.animeultima.ch host; anything starting with
        // http is used as given.
        val newLink = if (link.startsWith("http")) link else "https://alpha.animeultima.ch/$link"
        logDebug("extractDebug: getVideoLinkFromFastStreamAlpha: link: $newLink")
        try {
            val response = NetworkHelper.instance.get(newLink)
            if (!response.isSuccessful) {
                logDebug("extractDebug: getVideoLinkFromFastStreamAlpha: response unsuccessful")
                return null
            }

            val responseText = response.body
            // The packed script is the text after the first "eval(" up to "</script>".
            var script: String? = responseText?.substringAfter("eval(")?.substringBefore("</script>")

            if (script.isNullOrBlank()) {
                logDebug("extractDebug: getVideoLinkFromFastStreamAlpha: script null")
                return null
            }

            Duktape.create().use { duktape ->
                try {
                    // Turn the packed eval script into a named function and call it to get the unpacked code
                    script = "var animeFun = $script"
                        .replaceFirst("}(", "}; (animeFun(")

                    // The evaluated output is cut down to the first double-quoted value after "=
                    // ", which is returned as the link without URL validation. use closes the
                    // engine on every exit, including this return.
                    script = duktape.evaluate(script)
                        .toString()
                        .substringAfter("= \"")
                        .substringBefore("\";")

                    logDebug("extractDebug: getVideoLinkFromFastStreamAlpha: return vLink: $script")
                    return script
                } catch (e: Exception) {
                    logException(e)
                    logDebug("extractDebug: getVideoLinkFromFastStreamAlpha: duktape exception: ${e.message}")
                }
            }
        } catch (e: Exception) {
            logDebug("extractDebug: getVideoLinkFromFastStreamAlpha: exception: " + e.message)
        }

        logDebug("extractDebug: getVideoLinkFromFastStreamAlpha: end return null")
        return null
    }

    /**
     * Returns the list of video links found in the "sources" of the given page
     */
    private suspend fun getVideoLinkFromFastStream(link: String?): List<String> {
        // Reads the sources array of the player setup on a faststream page and returns each
        // entry's file: sources: [{file:'a'},{file:'b'},] gives [a, b]. Only the text up to the
        // first ']' is taken.
        val sources: MutableList<String> = mutableListOf()

        if (link.isNullOrBlank()) return sources

        logDebug("extractDebug: getVideoLinkFromFastStream: link: $link")

        try {
            val response = NetworkHelper.instance.get(link)
            if (!response.isSuccessful) {
                logDebug("extractDebug: getVideoLinkFromFastStream: response: unsuccessful")
                return sources
            }

            val responseText = response.body

            var sourcesJson: String? = responseText?.substringAfter("sources: [")?.substringBefore("]")

            if (sourcesJson.isNullOrBlank()) {
                logDebug("extractDebug: getVideoLinkFromFastStream: sourcesJson null or blank")
            } else {
                sourcesJson = "[$sourcesJson]"
                    .replace("},]", "}]")

                val jsonObjArray = JSONArray(sourcesJson)
                val size = jsonObjArray.length()
                for (i in 0 until size) {
                    val obj = jsonObjArray.getJSONObject(i)
                    // An entry without "file" makes getString throw, and the catch then returns
                    // the files collected so far.
                    val file = obj.getString("file")
                    sources.add(file)
                }
            }
        } catch (e: Exception) {
            logDebug("extractDebug: getVideoLinkFromFastStream: exception: " + e.message)
        }

        logDebug("extractDebug: getVideoLinkFromFastStream: return sources: $sources")
        return sources
    }

    /**
     * This function generate link of "anime plus" with given ID.
     *
     * link: http://api.animeplus.tv/GetVideos/ + [__ID__] + ?direct
     */
    private suspend fun getLinkFromAnimePlusId(link: String?): String? {
        if (link.isNullOrBlank()) return null

        try {
            val animePlusLink = "http://api.animeplus.tv/GetVideos/$link?direct"
            logDebug("extractDebug: getLinkFromAnimePlusId: link: $animePlusLink")

            val response = NetworkHelper.instance.get(animePlusLink)
            if (!response.isSuccessful) {
                logDebug("extractDebug: getLinkFromAnimePlusId: response: unsuccessful")
                return null
            }

            // Removing every [[ and ]] lets a response wrapped in double brackets be read as one
            // AnimePlusModel. A parse error gives null.
            val responseText = response.body?.replace("[[", "")?.replace("]]", "")
            val videosModel: AnimePlusModel? =
                if (responseText == null) null
                else try {
                    com.google.gson.Gson().fromJson<AnimePlusModel>(
                        responseText,
                        object : TypeToken<AnimePlusModel>() {}.type
                    )
                } catch (e: Exception) {
                    logDebug("toObject: jsonError: $responseText")
                    logException(e)
                    null
                }
            val videoLink = videosModel?.getLink()
            logDebug("extractDebug: getLinkFromAnimePlusId: return link: $videoLink")
            return videoLink
        } catch (e: Exception) {
            logException(e)
            logDebug("extractDebug: getLinkFromAnimePlusId: exception: " + e.message)
        }

        logDebug("extractDebug: getLinkFromAnimePlusId: return null")
        return null
    }

    /**
     * Returns video link from "animemobile"
     */
    private fun getAnimeMobileLink(id: String?): String? {
        // Blocking call to the animemobile episode service. The first entry's link is prefixed
        // with the anime1 host. An empty list or bad JSON throws into the catch and gives null.
        if (id.isNullOrBlank()) {
            return null
        }

        try {
            val link = "http://www.animemobile.com/service/v2/mobile2.php?episode_id=$id"
            val request: Request = Request.Builder()
                .url(link)
                .header(
                    "user-agent",
                    "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36"
                )
                .header("referer", link)
                .get()
                .build()

            val call = App.instance.clientWithoutSsl.newCall(request).execute()
            if (call.isSuccessful) {
                val response = call.body()
                val responseString = response?.string()

                val animeMobileModelList: List<AnimePlusModel> =
                    com.google.gson.Gson().fromJson(responseString, object : TypeToken<List<AnimePlusModel>>() {}.type)
                return "http://st6.anime1.com" + animeMobileModelList[0].getLink()
            }
        } catch (e: Exception) {
            logException(e)
            logDebug(e.message ?: "error")
        }

        return null
    }

    suspend fun extractLinksFromApi(request: LinkRequest) {
        // Uses the wrapper ids for the request's videoType. The anime1 link is sent at quality 720
        // before the animeplus link at 480, so a waiting getNextLink gets the anime1 link first. A
        // blank animeplus id ends the method after the first step.
        val wrapper = request.wrapperModel ?: return
        if (!wrapper.anime1Id.isNullOrBlank()) {
            val link = getAnimeMobileLink(wrapper.anime1Id)
            if (!link.isNullOrBlank()) {
                val model = LinkInfoModel(request, wrapper.anime1Id!!).setResult(link, 720)
                consumeLink(model, KEY_ANIME1)
            }
        }
        if (wrapper.animeplusId.isNullOrBlank()) return
        val link = getLinkFromAnimePlusId(wrapper.animeplusId)
        if (!link.isNullOrBlank()) {
            val model = LinkInfoModel(request, wrapper.animeplusId!!).setResult(link, 480)
            consumeLink(model, KEY_ANIME_PLUS)
        }
    }

    suspend fun getStreamMangoVideoLinkByAnime9Id(id: String?): String? {
        // Two steps: the 9anime info endpoint gives the target page, which is then parsed in a
        // WebView (page type 1). A null from the first step returns null without starting a
        // WebView.
        val fetchedId = getLinkFromAnim9(id)
        return getVideoLinkFromStreaMangoWithWebView(fetchedId)
    }

    private fun buildStreamangoUrl(id: String?) = id?.let { STREAMANGO_VIDEO_URL_PREFIX + it }

    suspend fun getVideoLinkFromStreaMangoWithWebView(id: String?): String? {
        // The argument is loaded as a page URL, not an id; callers pass either a streamango embed
        // URL or a 9anime target. The WebView's data1 is returned.
        id ?: return null
        val results = parseFromWeb(id, 1)
        return results.data1
    }

    suspend fun getVideoLinkFromCrunchId(cId: Int, bToken: String? = null): String {
        // Returns the first stream URL of a free media item. An empty string means no link: a cId
        // of 0 or below, a null response, a media item that is not free, no streams, or an empty
        // URL. The token defaults to the logged-in user's, then to an empty string.
        Timber.d("cruncId: $cId")
        if (cId <= 0) return ""
        // Any failure of the request is turned into a 503 error response
        val videoResponse: VideoBaseResponse<Media>? = try {
            ApiClient.get().getMediaInfo(
                "media.stream_data,media.free_available",
                cId,
                bToken ?: App.app.userDefault?.token ?: "",
                "enUS",
                "448",
            )
        } catch (e: Exception) {
            Timber.e(e, "Extensions#videoSafeApi")
            VideoBaseResponse<Media>().apply {
                error = true
                code = "503"
            }
        }

        // Retry once with the backup token when the given one is refused
        if (videoResponse?.code == "forbidden") {
            val token = App.app.userDefault?.backupToken
            // The retry passes a non-blank bToken, so it happens at most once, and a call that
            // already had a bToken does not retry.
            if (!token.isNullOrBlank() && bToken.isNullOrBlank()) {
                return getVideoLinkFromCrunchId(cId, token)
            }
        }

        // The catch above never gives null, so this branch covers only a null returned by
        // getMediaInfo itself.
        if (videoResponse == null) {
            if (App.getAppConfig().debugEnabled) {
                val vi = linkRequest?.videoId ?: 0
                DebugLogHelper.sendVideoLogs(
                        vi,
                        "getVideoLinkFromCrunchId#Exception:" +
                                "\n" +
                                "linkRequest: " +
                                linkRequest +
                                ", crunchId: " +
                                cId
                )
            }
            return ""
        }

        val media = videoResponse.data
        return if (
                media == null || !media.free_available || media.stream_data?.streams.isNullOrEmpty()
        ) {
            ""
        } else {
            val stream = media.stream_data!!.streams!![0]
            if (stream.url.isNullOrEmpty()) "" else stream.url!!
        }
    }

    internal suspend fun getWrapperLinksFromServerAndExtractLink(linkRequest: LinkRequest, allWrapperLinks: AllWrapperLinksModel): LocalLinkIds? {
        // Gathers host ids for the episode from the 9anime, gogo and otakustream pages named in
        // allWrapperLinks, and sends some of the links found straight to the consumer. It then
        // reports the ids to the server and runs extractLinkFromServerWrapperLinks on the
        // collected LocalLinkIds. It runs on IO; any exception gives null and skips the id-based
        // extraction.
        return withContext(Dispatchers.IO) {
            log("getWrapperLinksFromServerAndExtractLink() called with: linkRequest: $linkRequest")
            try {
                var anime9Ids: LinksWrapperModel.Anime9? = null
                var streammangoEmbedLink: String? = null
                var vidstreamLink: String? = null
                var rapidLink: String? = null

                //get anime9 links
                if (!allWrapperLinks.anime9.isNullOrBlank() && allWrapperLinks.anime9Episode != null) {
                    anime9Ids = getIdsFromAnime9(allWrapperLinks.anime9!!, allWrapperLinks.anime9Episode!!)
                }
                log("anime9Ids: $anime9Ids")

                // Extract gogo links
                if (!allWrapperLinks.gogo.isNullOrBlank()) {
                    val gogoServerLinks = getLinksFromGogo(allWrapperLinks.gogo!!)
                    // Each gogo mirror is sorted by host. For vidstreaming, rapidvideo and
                    // streamango only a bare id is kept, and isValidLink clears one that still
                    // contains URL characters. When a host repeats, the last mirror's id wins.
                    for (l in gogoServerLinks) {
                        l.contains("vidstreaming")
                        if (l.contains("vidstreaming.io/streaming.php")) {
                            vidstreamLink = extractVidstreamingId(l)
                            if (!isValidLink(vidstreamLink)) {
                                vidstreamLink = null
                            }
                        } else if (l.contains("rapidvideo")) {
                            rapidLink = extractRapidVideoId(l)
                            if (!isValidLink(rapidLink)) {
                                rapidLink = null
                            }
                        } else if (l.contains("streamango.com")) {
                            streammangoEmbedLink = extractStreamangoId(l)
                            if (!isValidLink(streammangoEmbedLink)) {
                                streammangoEmbedLink = null
                            }
                        } else if (l.contains("xstreamcdn")) {
                            val videoSources = getVideoLinkXstreamcdn(l)
                            // Prefer the requested quality, else take a fallback source
                            val defQl = videoSources.firstOrNull { it.label == "${linkRequest.quality}p" && it.file.isNotBlank() } ?: videoSources.lastOrNull()
                            var defQlUrl: String? = null
                            defQl?.let {
                                defQlUrl = it.file
                                // Sent tagged "animekis", like the animekisa sources, with an
                                // empty linkToParse and quality -1.
                                consumeLink(it.file, tag = "animekis")
                            }
                            // Every source other than the chosen one goes to the link queue as a
                            // primary link. When the list is empty nothing is added.
                            for (vls in videoSources) {
                                if (vls.file != defQlUrl) {
                                    linkQueue.addPrimary(vls.file)
                                }
                            }

                        }

                    }
                }

                // Extract otakustream links
                if (!allWrapperLinks.otaku.isNullOrBlank()) {
                    val otakustreamLinks = getLinkOtakustream(allWrapperLinks.otaku)
                    log("otakuLinks: $otakustreamLinks")

                    // Only a first mirror that is a rapidvideo URL is scraped; a valid result goes
                    // to the consumer as rapidFromOtaku.
                    if (!otakustreamLinks?.first.isNullOrBlank() && otakustreamLinks != null) {
                        if (otakustreamLinks.first?.contains("rapidvideo", true) == true) {
                            val linkInfoModel = getRapidVideoLink(
                                    linkRequest = linkRequest,
                                    linkId = otakustreamLinks.first!!,
                                    wrapperTag = "otaku_rapid_id"
                            )
                            if (linkInfoModel.isValidResult) {
                                consumeLink(linkInfoModel, "rapidFromOtaku")
                            }
                        }
                    }

                    if (!otakustreamLinks?.second.isNullOrBlank() && otakustreamLinks != null) {
                        if (otakustreamLinks.second?.contains("fembed.com", true) == true) {
                            // decodeLink uses only the last path segment, so the streamango prefix
                            // added here does not change the id: a link ending in /v/abc still
                            // yields abc.
                            val otakuFemLinkId = buildStreamangoUrl(otakustreamLinks.second!!)
                            val otakuFembedVideoLink = decodeLink(otakuFemLinkId)
                            log("otakuFembedVideoLink: $otakuFembedVideoLink")
                            if (!otakuFembedVideoLink.isNullOrBlank()) {
                                linkQueue.addPrimary(otakuFembedVideoLink)
                            }
                        }
                    }

                    if (!otakustreamLinks?.third.isNullOrBlank() && otakustreamLinks != null) {
                        if (otakustreamLinks.third?.contains("vidlox", true) == true) {
                            // The vidlox file URL goes to the primary tier, not to the consumer.
                            val otakuVidloxVideoLink = getVideoLinkFromVidlox(otakustreamLinks.third!!)
                            log("otakuVidloxVideoLink: $otakuVidloxVideoLink")
                            if (!otakuVidloxVideoLink.isNullOrBlank()) {
                                linkQueue.addPrimary(otakuVidloxVideoLink)
                            }
                        }
                    }
                }

                // Send the extracted ids to the server in a child coroutine
                if (!streammangoEmbedLink.isNullOrBlank() || !vidstreamLink.isNullOrBlank() || !rapidLink.isNullOrBlank() || anime9Ids != null) {
                    // This async is a child of withContext, so the enclosing call returns only
                    // after the report has finished. A failed report is logged, and the error
                    // response built for it is not used.
                    async {
                        try {
                            App.instance.retrofitHelper.api.updateWrapperIds(
                                    linkRequest.videoId,
                                    linkRequest.videoType,
                                    vidstreamLink,
                                    streammangoEmbedLink,
                                    anime9Ids?.rapid ?: "",
                                    anime9Ids?.streammango ?: "",
                                    anime9Ids?.mp4upload ?: "",
                                    anime9Ids?.f5Beta ?: ""
                            )
                        } catch (e: Exception) {
                            log(e, "Extensions#safeApi")
                            BaseResponse::class.java.newInstance().apply {
                                code = 503
                                message = "Some thing went wrong please try again later!"
                            }
                        }
                    }
                }

                // Null or blank ids in it are skipped by the blank checks in
                // extractLinkFromServerWrapperLinks.
                val linkIds = LocalLinkIds(
                        rapid = rapidLink,
                        anime9Rapid = anime9Ids?.rapid,
                        anime9Streammango = anime9Ids?.streammango,
                        streammango = streammangoEmbedLink,
                        vidStream = vidstreamLink,
                        animeplus = allWrapperLinks.animeplus,
                        anime9Mp4upload = anime9Ids?.mp4upload,
                        anime1 = allWrapperLinks.anime1,
                        animepill = allWrapperLinks.animepill
                )
                log("linkIds: $linkIds")

                //extract links in current thread
                extractLinkFromServerWrapperLinks(linkRequest, linkIds)

                return@withContext linkIds
            } catch (e: Exception) {
                log(e)
                log(e.message ?: "error")
                if (App.getAppConfig().debugEnabled) {
                    DebugLogHelper.sendVideoLogs(linkRequest.videoId, "getWrapperLinksFromServerAndExtractLink#Exception: ${e.message}\nlinkRequest: $linkRequest")
                }
            }
            log("getWrapperLinksFromServerAndExtractLink() complete")
            return@withContext null
        }
    }

    suspend fun extractWrapperIdsFromAnimePlanetId(link: String?, type: String?): Pair<String?, String?>? {
        // Reads the episode_videos array of a kuroani watch page and returns (trollvid id,
        // mp4upload id) for the wanted language: "dubbed" for type "dub" and "subbed" otherwise.
        // Returns null when neither id is found, and on any failure.
        if (link.isNullOrBlank()) return null

        val kuroaniLink = "https://ww1.kuroani.me/watch/$link"
        Timber.d("extractDebug: extractWrapperIdsFromAnimePlanetId: link: $kuroaniLink")

        var mytvId: String? = null
        var mp4uploadId: String? = null

        try {
            val response = NetworkHelper.get(kuroaniLink)
            if (response.isSuccessful) {
                val html = response.body
                if (!html.isNullOrBlank()) {
                    // If the marker is missing, substringAfter returns the whole page; the
                    // JSONArray parse then throws, and the catch gives null.
                    val jStr = html.substringAfter("var episode_videos = ").substringBefore(";")

                    if (jStr.isBlank()) {
                        Timber.d("extractDebug: extractWrapperIdsFromAnimePlanetId: return jsonStr empty")
                        return null
                    }
                    val jA = JSONArray(jStr)
                    for (i in 0..<jA.length()) {
                        val jO = jA.getJSONObject(i)
                        //type = 'subbed', 'dubbed'
                        val wType = if (type == "dub") "dubbed" else "subbed"
                        // Types and hosts are compared without case, and a later matching entry
                        // overwrites an earlier one.
                        if (equalsIgnoreCase(jO.getString("type"), wType)) {
                            if (equalsIgnoreCase(jO.getString("host"), "mp4upload")) {
                                mp4uploadId = jO.getString("id")
                            } else if (equalsIgnoreCase(jO.getString("host"), "trollvid")) {
                                mytvId = jO.getString("id")
                            }
                        }
                    }

                    return if (mytvId.isNullOrBlank() && mp4uploadId.isNullOrBlank()) {
                        Timber.d("extractDebug: extractWrapperIdsFromAnimePlanetId: end return null")
                        null
                    } else {
                        Pair(mytvId, mp4uploadId).apply {
                            Timber.d("extractDebug: extractWrapperIdsFromAnimePlanetId: linkPair: $this")
                        }
                    }
                } else {
                    Timber.d("extractDebug: extractWrapperIdsFromAnimePlanetId: return html null")
                    return null
                }
            } else {
                Timber.d("extractDebug: extractWrapperIdsFromAnimePlanetId: response: unsuccessful")
                return null
            }
        } catch (e: Exception) {
            Timber.e(e)
            Timber.d("extractDebug: extractWrapperIdsFromAnimePlanetId: exception: ${e.message}")
            if (App.getAppConfig().debugEnabled) {
                DebugLogHelper.sendVideoLogs(linkRequest?.videoId ?: 0,
                    "extractWrapperIdsFromAnimePlanetId#Exception: ${e.message}\nlinkRequest: $linkRequest, link: $kuroaniLink")
            }
        }
        Timber.d("extractDebug: extractWrapperIdsFromAnimePlanetId: end return null")
        return null
    }

    suspend fun extractLinkFromAnimePill(link: String?, type: String?): String? {
        // Walks the .js-mirrors children that have a data-src. For "sub" it skips mirrors whose
        // text lacks "subbed", and for "dub" those lacking "dubbed"; other types accept any
        // mirror. The first mp4upload mirror is resolved and its result returned even when null,
        // so later mirrors are not tried.
        if (link.isNullOrBlank()) return null

        Timber.d("extractDebug: extractLinkFromAnimePill: link: $link")
        try {
            val response = NetworkHelper.get(link)
            if (response.isSuccessful) {
                val document = Jsoup.parse(response.body)
                val jsMirrors = document.getElementsByClass("js-mirrors").first()
                if (jsMirrors != null) {
                    val elementList = jsMirrors.children()
                    elementList.forEach {
                        if (it.hasAttr("data-src")) {
                            if (type == "sub") {
                                // return@forEach only moves on to the next child. The plain return
                                // below leaves the whole method, because forEach is inline.
                                if (!it.text().contains("subbed")) return@forEach
                            } else if (type == "dub") {
                                if (!it.text().contains("dubbed")) return@forEach
                            }
                            val src = it.attr("data-src")
                            if (!src.isNullOrBlank() && src.contains("mp4upload.", true)) {
                                return getLinkFromMp4UploadLink(src).apply {
                                    Timber.d("extractDebug: extractLinkFromAnimePill: vLink: $this")
                                }
                            }
                        }
                    }
                }
            } else {
                Timber.d("extractDebug: extractLinkFromAnimePill: response unsuccessful")
                return null
            }
        } catch (e: Exception) {
            Timber.d("extractDebug: extractLinkFromAnimePill: exception: ${e.message}")
            Timber.e(e)
            if (App.getAppConfig().debugEnabled) {
                DebugLogHelper.sendVideoLogs(linkRequest?.videoId ?: 0,
                    "extractLinkFromAnimePill#Exception: ${e.message}\nanimepillLInk: $link, linkRequest: $linkRequest")
            }
        }
        Timber.d("extractDebug: extractLinkFromAnimePill: return null")
        return null
    }

    suspend fun extractLinkFromKawaiifu(link: String?): String? {
        // Takes the first video source on the page. A valid src is sent to the consumer, with the
        // kawaiifu page as linkToParse and quality -1, and is also returned.
        if (link.isNullOrBlank()) return null

        Timber.d("extractDebug: extractLinkFromKawaiifu: link: $link")

        try {
            val response = NetworkHelper.get(link)
            if (response.isSuccessful) {
                val document = Jsoup.parse(response.body)
                val videoSrc = document.selectFirst("video source")
                if (videoSrc != null && videoSrc.hasAttr("src")) {
                    if (URLUtil.isValidUrl(videoSrc.attr("src"))) {
                        return videoSrc.attr("src").apply {
                            Timber.d("extractDebug: extractLinkFromKawaiifu: vLInk: $this")
                            consumeLink(this, link.toString(), "kawaiifu")
                        }
                    }
                }
            } else {
                Timber.d("extractDebug: extractLinkFromKawaiifu: response: unsuccessful")
                return null
            }
        } catch (e: Exception) {
            Timber.d("extractDebug: extractLinkFromKawaiifu: exception: ${e.message}")
            Timber.e(e)
            if (App.getAppConfig().debugEnabled) {
                DebugLogHelper.sendVideoLogs(linkRequest?.videoId ?: 0,
                    "extractLinkFromAnimePill#Exception: ${e.message}\nanimepillLInk: $link, linkRequest: $linkRequest")
            }
        }
        Timber.d("extractDebug: extractLinkFromKawaiifu: return null")
        return null
    }

    /**
     * Accepts only bare ids: "abc123" passes, while "abc.mp4", "a/b" or "a?b" fail, as do null and
     * blank input.
     */
    private fun isValidLink(link: String?): Boolean {
        return !(link.isNullOrBlank() || link.contains(" ") || link.contains(".") || link.contains("/") ||
                link.contains("&") || link.contains("?") || link.contains("\\"))
    }

    internal suspend fun getStreamingLinkFromVidStreaming(vidStreamingId: String): String? {
        // Takes the first source file from the vidstreaming player script, the text between
        // "sources:[{file: '" and "',label:", and turns \/ into /. Only an http URL that
        // isValidUrl accepts is returned.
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
            if (App.getAppConfig().debugEnabled) DebugLogHelper.sendVideoLogs(linkRequest?.videoId?:0, "getStreamingLinkFromVidStreaming#Exception: ${ex.message}\nvidStreamingId: $vidStreamingId, linkRequest: $linkRequest")
        }
        log("extractDebug: getStreamingLinkFromVidStreaming: return null")
        return null
    }
    internal suspend fun getLinkFromAnimePlus(link: String): String? {
        //extract the iframe link from the webpage
        log("extractDebug: getLinkFromAnimePlus: link: $link")
        // Two hops: the first non-blank iframe src under #streams is fetched, and the quoted
        // "link" value in that page is returned with \/ turned into /. Returns null when no iframe
        // is found or the value is not an http URL.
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
            if (App.getAppConfig().debugEnabled) DebugLogHelper.sendVideoLogs(linkRequest?.videoId?:0, "getLinkFromAnimePlus#Exception: ${ex.message}\nlink: $link, linkRequest: $linkRequest")
        }
        log("extractDebug: getLinkFromAnimePlus: return: null")
        return null
    }
    internal suspend fun getLinkFromEmbedId(encryptedId: String?, base: String?): String? {
        // Records the id in links before the fetch, then scrapes the mp4.sh embed page built from
        // it.
        if (encryptedId.isNullOrBlank()) return null
        links.add(encryptedId)
        val link = "https://mp4.sh/embed/$encryptedId"
        return getVideoLinkFromTrollVidLink(link, base)
    }
    internal suspend fun getVideoLinkFromTrollVidLink(link: String,base: String?): String? {
        log("extractDebug: getVideoLinkFromTrollVidLink: link: $link")
        try {
            // The referer is sent only when base is non-blank. The first <source src="..."> value
            // is URL-decoded and returned only when it starts with https.
            val headers = if (!base.isNullOrBlank()) mapOf("referer" to base) else emptyMap()
            val response = NetworkHelper.instance.get(link, headers)
            if (!response.isSuccessful) {
                log("extractDebug: getVideoLinkFromTrollVidLink: response: unsuccessful")
                return null
            }
            val body = response.body
            val videoLink = body?.substringAfter("<source src=\"")?.substringBefore("\" ")
            if (!videoLink.isNullOrBlank()) {
                val decodedLink = URLDecoder.decode(videoLink, "UTF-8")
                if (decodedLink.startsWith("https")) {
                    log("extractDebug: getVideoLinkFromTrollVidLink: videoLink: $decodedLink")
                    return decodedLink
                }
            }
        }catch (ex: Exception) {
            log("extractDebug: getVideoLinkFromTrollVidLink: exception: ${ex.message}")
            ex.log()
            if (App.getAppConfig().debugEnabled) DebugLogHelper.sendVideoLogs(linkRequest?.videoId?:0, "getLinkFromTrollVidId#Exception: ${ex.message}\nlink: $link, linkRequest: $linkRequest")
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
            val jsFunction = body?.substringAfter("function(p,a,c,k,e,d)")?.substringBefore("</script>")
            if (!jsFunction.isNullOrBlank()) {
                // The video id is the first '|'-separated token of 48 characters, or else one of
                // 41 to 60. The server is the first token equal to one of s1 to s9, and the
                // episode part is the page title as it stands. All three must be non-blank,
                // otherwise null is returned.
                val videoId = jsFunction.split("|").firstOrNull { it.length == 48 } ?: jsFunction.split("|").firstOrNull { it.length in 41..60}
                val serverNum = jsFunction.split("|").firstOrNull { it == "s1" || it == "s2" || it == "s3" || it == "s4" || it == "s5" || it == "s6" || it == "s7" || it == "s8" || it == "s9" }
                val epNum = body?.substringAfter("<title>")?.substringBefore("</title>")
                if (!videoId.isNullOrBlank() && !serverNum.isNullOrBlank() && !epNum.isNullOrBlank()) {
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
            if (App.getAppConfig().debugEnabled) DebugLogHelper.sendVideoLogs(linkRequest?.videoId?:0, "getVideoLinkFromKwik#Exception: ${ex.message}\nlink: $link, linkRequest: $linkRequest")
        }
        log("extractDebug: getVideoLinkFromKwik: return: null")
        return null
    }

    // Link extraction for the Gogo, 9anime and RapidVideo sources.
    private fun extractVidstreamingId(rapidLink: String): String {
        // ...streaming.php?id=MTE&title=Ep gives MTE. Without the id marker the whole link comes
        // back, which isValidLink then rejects because of its slashes.
        return rapidLink.substringAfter("vidstreaming.io/streaming.php?id=").substringBefore("&title=")
    }

    private fun extractStreamangoId(streammangoLink: String): String {
        // Everything after streamango.com/embed/ is kept, so a trailing path such as abc/video
        // stays in and then fails isValidLink.
        return streammangoLink.substringAfter("streamango.com/embed/")
    }

    suspend fun getLinksFromGogo(gogoLink: String): List<String> {
        // Collects the data-video values of the links in the first .anime_muti_link block of a
        // gogo episode page. On any failure it returns what it has collected, which may be empty.
        logDebug("extractDebug: getLinksFromGogo: link: $gogoLink")
        val wrapperLinks = ArrayList<String>()
        try {
            val response: NetworkHelper.Result = NetworkHelper.get(gogoLink)
            if (response.isSuccessful) {
                val doc = Jsoup.parse(response.body)
                val containers = doc.getElementsByClass("anime_muti_link")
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
            if (App.getAppConfig().debugEnabled) {
                DebugLogHelper.sendVideoLogs(linkRequest?.videoId ?: 0,
                    "getLinksFromGogo#Exception: ${ex.message}\ngogoLink: $gogoLink, linkRequest: $linkRequest")
            }
        }
        logDebug("extractDebug: getLinksFromGogo: wrapperLInks: $wrapperLinks")
        return wrapperLinks
    }

    suspend fun getLinkFromAnim9(wrapperId: String?): String? {
        // Looks up a 9anime episode id and returns the "target" URL from its info JSON. No request
        // is made while the app helper reports isCaptchaBlocked, and a security-check page calls
        // resetCaptchaBlock and returns null.
        if (wrapperId.isNullOrBlank()) {
            return null
        }
        val url = "https://www1.9anime.nl/ajax/episode/info?ts=1558868400&_=780&id=$wrapperId"
        logDebug("extractDebug: getLinkFromAnim9: url: $url")
        if (App.instance.helper.isCaptchaBlocked) {
            logDebug("extractDebug: getLinkFromAnim9: return captcha blocked")
            return null
        }
        try {
            val response: NetworkHelper.Result = NetworkHelper.get(url, mapOf("referer" to "https://www1.9anime.nl/watch/$wrapperId",
                "accept" to "application/json", "authority" to "www1.9anime.nl"))
            if (response.isSuccessful) {
                if (response.body != null && response.body!!.contains("Please complete the security check to continue!", ignoreCase = true)) {
                    logDebug("extractDebug: getLinkFromAnim9: return response captcha blocked")
                    App.instance.helper.resetCaptchaBlock()
                    return null
                }
                if (response.body != null) {
                    val json = JSONObject(response.body)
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
            if (App.getAppConfig().debugEnabled) {
                DebugLogHelper.sendVideoLogs(linkRequest?.videoId ?: 0,
                    "getLinkFromAnim9#Exception: ${ex.message}\nwrapperId: $wrapperId, videoType: ${linkRequest?.videoType}, videoQuality: ${linkRequest?.quality}")
            }
        }
        logDebug("extractDebug: getLinkFromAnim9: end return wLink: null")
        return null
    }

    suspend fun getIdsFromAnime9(anime9Id: String?, anime9Episode: Int): LinksWrapperModel.Anime9? {
        // Reads the 9anime server list for a show and picks, for the episode, the data-id of the
        // first link in each server block. Returns null when blocked by captcha, on a bad
        // response, or when all four ids are blank.
        logDebug("extractDebug: getIdsFromAnime9: anime9Id: $anime9Id, anime9Episode: $anime9Episode")
        if (App.instance.helper.isCaptchaBlocked) {
            logDebug("extractDebug: getIdsFromAnime9: return captcha blocked")
            return null
        }
        var rapidVideo: String? = null
        var mp4upload: String? = null
        var streammango: String? = null
        var f5Beta: String? = null
        try {
            val serversUrl = "https://www1.9anime.nl/ajax/film/servers/$anime9Id?ts=1558868400&_=684"
            var response: NetworkHelper.Result = NetworkHelper.get(serversUrl,
                mapOf("referer" to "https://www1.9anime.nl/watch/$anime9Id",
                    "authority" to "www1.9anime.nl")
            )
            if (response.isSuccessful) {
                if (response.body != null &&
                      response.body!!.contains("Please complete the security check to continue!", ignoreCase = true)) {
                    logDebug("extractDebug: getIdsFromAnime9: return response captcha blocked")
                    App.instance.helper.resetCaptchaBlock()
                    return null
                }
                val json = JSONObject(response.body)
                if (json.has("html")) {
                    val html = json.getString("html")
                    val doc = Jsoup.parse(html)
                    // Negative episode numbers are matched on "data-comment" instead of "data-base"
                    val animeEpisode = if (anime9Episode < 0) "data-comment" else "data-base"

                    // Episode -3 selects a[data-comment=3], and episode 3 selects a[data-base=3].
                    // The blocks with data-name 33, 35, 34 and 36 fill rapid, mp4upload,
                    // streammango and f5Beta, in that order.
                    var servers: Elements = doc.select("div[data-name=33] a[$animeEpisode=${abs(anime9Episode)}]")
                    if (servers.size > 0) rapidVideo = servers[0].attr("data-id")

                    servers = doc.select("div[data-name=35] a[$animeEpisode=${abs(anime9Episode)}]")
                    if (servers.size > 0) mp4upload = servers[0].attr("data-id")

                    servers = doc.select("div[data-name=34] a[$animeEpisode=${abs(anime9Episode)}]")
                    if (servers.size > 0) streammango = servers[0].attr("data-id")

                    servers = doc.select("div[data-name=36] a[$animeEpisode=${abs(anime9Episode)}]")
                    if (servers.size > 0) f5Beta = servers[0].attr("data-id")
                } else {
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
            if (App.getAppConfig().debugEnabled) {
                DebugLogHelper.sendVideoLogs(linkRequest?.videoId ?: 0, "getIdsFromAnime9#Exception: ${ex.message}\nanime9Id: $anime9Id, linkRequest: $linkRequest")
            }
        }
        // Ids found before an exception are still returned, because the catch falls through to
        // here.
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

    suspend fun getRapidVideoLinkById(request: LinkRequest, rapidId: String?, wrapperTag: String?): LinkInfoModel {
        // Each rapid id is scraped once per extraction, since it is added to links before the
        // call. A blank or repeated id gives a LinkInfoModel for the bare prefix URL with no
        // result.
        if (!rapidId.isNullOrBlank() && !links.contains(rapidId)) {
            links.add(rapidId)
            logDebug("getRapidVideoLinkById rapidId: $rapidId")
            return getRapidVideoLink(request, buildRapidVideoUrl(rapidId), wrapperTag)
        }
        return LinkInfoModel(request, buildRapidVideoUrl(""))
    }

    private fun buildRapidVideoUrl(rapidId: String): String {
        return "https://www.rapidvideo.com/e/" + rapidId
    }

    internal fun extractRapidVideoId(url: String): String? {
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

    // ─────────────────────────────────────────────────────────
    // FEMBED & VIDLOX
    // ─────────────────────────────────────────────────────────

    private fun getVideoLinkFromFembedId(fId: String?): String? {
        // Posts the form to the fembed source API through verifyingClient and returns
        // data[0].file. The call blocks, and any failure, including an empty data array or a null
        // body, gives null.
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

            val response = verifyingClient.newCall(request).execute()
            if (!response.isSuccessful) {
                logDebug("extractDebug: getVideoLinkFromFembedId: response: unsucceful")
                return null
            }

            val data = JSONObject(response.body()?.string())
            val vLink = data.getJSONArray("data").getJSONObject(0).getString("file")
            logDebug("extractDebug: getVideoLinkFromFembedId: return vLink: $vLink")
            vLink
        } catch (e: Exception) {
            logDebug("extractDebug: getVideoLinkFromFembedId: exception: ${e.message}")
            logError(e)
            if (App.getAppConfig().debugEnabled)
                DebugLogHelper.sendVideoLogs(linkRequest?.videoId ?: 0, "getVideoLinkFromFembedId#Exception: ${e.message}\n model: link: $url")
            logDebug("extractDebug: getVideoLinkFromFembedId: return end null")
            null
        }
    }

    private suspend fun getVideoLinkFromVidlox(link: String?): String? {
        // Takes the first quoted value after sources: [" on the page; a value that isValidUrl
        // rejects gives null.
        if (link.isNullOrBlank()) return null
        logDebug("extractDebug: getVideoLinkFromVidlox: url: $link")

        try {
            val videoResponse = NetworkHelper.get(link, null)
            if (!videoResponse.isSuccessful) {
                logDebug("extractDebug: getVideoLinkFromVidlox: response: unsuccessful")
                return null
            }

            val vidLoxBody = videoResponse.body

            val vLinkPart = vidLoxBody?.substringAfter("sources: [\"")

            val vLink = vLinkPart?.substringBefore("\"")
                ?.takeIf { it.isValidUrl() }

            logDebug("extractDebug: getVideoLinkFromVidlox: return: $vLink")
            return vLink
        } catch (e: Exception) {
            logDebug("extractDebug: getVideoLinkFromVidlox: exception: ${e.message}")
            logError(e)
            if (App.getAppConfig().debugEnabled)
                DebugLogHelper.sendVideoLogs(linkRequest?.videoId ?: 0, "getVideoLinkFromVidlox#Exception: ${e.message}\n model: link: $link")

            logDebug("extractDebug: getVideoLinkFromVidlox: return end null")
            return null
        }
    }

    /**
     * Reports a link found for the episode to the server (AppApi.updateVideoLink); linkType names
     * the source, e.g. "crunch". A failed report is logged and dropped.
     */
    private suspend fun updateVideoLink(videoId: Int, videoType: String, quality: Int, link: String, linkType: String) {
        // execute() blocks, hence the IO dispatcher; the caller stays suspended until the server
        // answers or the call fails.
        withContext(Dispatchers.IO) {
            try {
                App.app.retrofitHelper.api.updateVideoLink(videoId, link, videoType, quality, linkType).execute()
            } catch (e: Exception) {
                logException(e)
            }
        }
    }

    /**
     * A googlevideo redirector link from vidstreaming plays as it is, so it goes to the player at
     * once instead of waiting in the fallback queue.
     */
    internal suspend fun resolveRedirector(link: String) {
        // The link is passed as fileName too, so linkToParse and the result are the same URL, at
        // quality -1.
        consumeLink(link, link, "vidstreaming")
    }

    /**
     * The direct file behind a fembed embed url, whose last path segment is the fembed id.
     */
    private fun decodeLink(url: String?): String? = url?.let { getVideoLinkFromFembedId(lastPathSegment(it)) }

    /**
     * The Fembed sources of an animekisa page, a JSON list of {file, label, type}. Malformed text
     * gives an empty list, and entries without a file are left out.
     */
    private fun parseFileTypes(raw: String): List<FileTypeClass> = try {
        val entries: List<FileTypeClass>? = Gson().fromJson(raw, LinkListTypeToken().type)
        // Gson fills fields by reflection and can leave the non-null file as null when it is
        // missing from the JSON, hence the cast before the null check.
        entries.orEmpty().filter { (it.file as String?) != null }
    } catch (e: Exception) {
        logException(e)
        emptyList()
    }

    // ─────────────────────────────────────────────────────────
    // PUBLIC DATA CLASSES & INTERFACE
    // ─────────────────────────────────────────────────────────

    interface LinkResultCallback {
        /**
         * Called once per getNextLink, on the main thread; null means no link was available.
         */
        fun onLinkInfo(linkInfo: LinkInfoModel?)
    }

    /**
     * One extraction attempt: the request, the page or id it came from, and, once setResult is
     * called, the playable URL with its quality (-1 when unknown). Only the two constructor values
     * take part in equals, hashCode and copy; the result fields do not.
     */
    @Keep
    data class LinkInfoModel(
        val linkRequest: LinkRequest,
        val linkToParse: String
    ) {
        var resultParsedLink: String? = null
            private set
        var resultVideoQuality : Int = -1
            private set
        var isLinkParseEnd: Boolean = false

        /**
         * A result counts once the parsed link is non-blank; the quality plays no part.
         */
        val isValidResult : Boolean get() {
            return (!resultParsedLink.isNullOrBlank())
        }

        /**
         * Returns this so a result can be built in one expression, as in LinkInfoModel(request,
         * id).setResult(url, 720).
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

    /**
     * What to extract: an episode, its videoType such as "sub" or "dub", the quality matched
     * against labels like "720p", and whether a download link is wanted, which limits results to
     * progressive files in consumeLink. The getters pick per-type ids from the episode.
     */
    @Keep
    data class LinkRequest(var episode: EpisodeBaseModel, var videoType: String, var quality: Int, var downloadLink:Boolean = false){
        val wrapperModel : LinksWrapperModel?
            get() { return episode.getLinksWrapperModelByType(videoType) }
        val crunchId : Int
            get() = episode.getCrunchId(videoType)
        val funLink : String?
            get() = if(videoType == "dub") episode.fDubUrl else episode.fSubUrl
        val videoId : Int
            get() = episode.videoId
        val kissAnimeRapidId: String?
            get() = if(videoType == "dub") episode.kaDubId else episode.kaSubId
        /**
         * Only "sub" selects the sub hydrax id, and every other type gets the dub id; funLink and
         * kissAnimeRapidId pick the dub value only for "dub".
         */
        val hydraxId: String?
            get() = if(videoType == "sub") episode.hydraxSubId else episode.hydraxDubId

        /**
         * Equal when videoId, quality, videoType and downloadLink match, with other episode fields
         * ignored. This is what lets startLinkExtract treat a fresh request for the same episode
         * as already running.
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
            // Built from the same four values as equals, so equal requests hash alike.
            return ((episode.videoId * 31 + videoType.hashCode()) * 31 + quality) * 31 + downloadLink.hashCode()
        }

        val ultimaUrl: ArrayList<String>
            get() {
                // ultimaInfo "A|B|1|C" for dub gives the auengine HLS URL
                // .../A/dub/B.mp4/playlist.m3u8, the storage URL .../A/dub/B.mp4 and the
                // animeultima page .../a/C-dub. Any type other than dub uses "sub" in the paths,
                // but the last URL appends videoType as given.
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
                        if (arr.size > 3) urls.add("https://www10.animeultima.eu/a/${arr[3]}-$videoType")
                    }
                }
                return urls
            }
    }

    /**
     * Deserialised by Gson from source lists. file is declared non-null yet can arrive null, which
     * parseFileTypes filters out.
     */
    @Keep
    data class FileTypeClass (
        val file: String,
        val type: String?,
        val label: String?
    )

    /**
     * Captures the generic ApiResponse<List<FileTypeClass>> type for Gson, which a plain class
     * object cannot carry.
     */
    class FileTypeListToken : TypeToken<ApiResponse<List<FileTypeClass>>>()

    // ─────────────────────────────────────────────────────────
    // ANIMEPLUS MODEL
    // ─────────────────────────────────────────────────────────

    class AnimePlusModel {
        /**
         * Gson sets these fields from the animeplus JSON; only link is read, through getLink.
         */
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

    // ─────────────────────────────────────────────────────────
    // LINK QUEUE
    // ─────────────────────────────────────────────────────────

    class LinkQueue {
        private val allLinks = mutableListOf<String>()
        /**
         * Four FIFO tiers. takeNext empties primary before secondary, secondary before tertiary
         * and tertiary before fallback, so after addSecondary(a) and addPrimary(b) the order is b,
         * then a.
         */
        private val primaryLinks = mutableListOf<String>()
        private val secondaryLinks = mutableListOf<String>()
        private val tertiaryLinks = mutableListOf<String>()
        private val fallbackLinks = mutableListOf<String>()

        /**
         * The add methods and takeNext lock on the queue, so adds from IO coroutines and takes on
         * the main thread do not interleave. Duplicates are kept, and a link added twice is
         * returned twice.
         */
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
            return when {
                primaryLinks.isNotEmpty() -> primaryLinks.removeAt(0)
                secondaryLinks.isNotEmpty() -> secondaryLinks.removeAt(0)
                tertiaryLinks.isNotEmpty() -> tertiaryLinks.removeAt(0)
                fallbackLinks.isNotEmpty() -> fallbackLinks.removeAt(0)
                else -> null
            }
        }

        /**
         * Called by reset, which empties every tier.
         */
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
        private val TAG = LinkHelper::class.java.simpleName
        private const val KEY_ANIME1 = "anime1Id"
        private const val KEY_ANIME_PLUS = "animeplusId"
        /**
         * Prefix for streamango embed pages; buildStreamangoUrl appends the id.
         */
        const val STREAMANGO_VIDEO_URL_PREFIX = "https://streamango.com/embed/"

        /**
         * Built once, on first use, from the settings of clientWithoutSsl, but with the platform's
         * default trust manager and OkHttp's hostname verifier in place. isLinkWorking and the
         * fembed request go through it.
         */
        private val verifyingClient: OkHttpClient by lazy {
            val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            tmf.init(null as KeyStore?)
            val trustManager = tmf.trustManagers.filterIsInstance<X509TrustManager>().first()
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, arrayOf(trustManager), null)
            App.getHelper().clientWithoutSsl.newBuilder()
                .sslSocketFactory(sslContext.socketFactory, trustManager)
                .hostnameVerifier(OkHostnameVerifier.INSTANCE)
                .build()
        }

        /**
         * The only way to build a LinkHelper, since the constructor is private.
         */
        fun create(activity: AppCompatActivity): LinkHelper {
            return LinkHelper(activity)
        }

        /**
         * A link works when a HEAD request returns a 2xx status. Null or blank input, a failed
         * request or any other status gives false. The response is closed before its status is
         * read, which needs only the status code.
         */
        internal suspend fun isLinkWorking(link: String?): Boolean {
            if (link.isNullOrBlank()) return false
            val response = fetchResponse(link)
            response?.close()
            if (response != null && response.isSuccessful) {
                logDebug("isLinkWorking:link true $link")
                return true
            }
            logDebug("isLinkWorking:link false $link")
            return false
        }

        private suspend fun fetchResponse(link: String): Response? {
            // Runs the blocking call on IO; exceptions such as a bad URL or a network failure
            // become null.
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
