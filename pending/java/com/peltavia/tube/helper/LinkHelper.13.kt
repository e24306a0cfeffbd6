package com.peltavia.tube.helper

import android.text.TextUtils
import androidx.appcompat.app.c
import com.peltavia.tube.App
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.az
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import unnamed.crm
import unnamed.crq
import unnamed.logDebug
import unnamed.logException

open class LinkHelper private constructor(val activity: c) {

    private var job: Deferred<Unit>? = null
    private var nextLinkJob: Job? = null
    private var extracting = false
    private var linkChannel: kotlinx.coroutines.channels.e<LinkInfoModel>? = null
    private var isLoading = false
    var linkRequest: LinkRequest? = null
        private set
    private lateinit var links: MutableList<String>
    private lateinit var callback: LinkStore

    ///////////////////////////////////////////////////////////////////////////
    // Public methods
    ///////////////////////////////////////////////////////////////////////////

    suspend fun getRapidVideoLink(r: LinkRequest, en: String, t: String, ur: Boolean): LinkInfoModel =
        withContext(az.c()) {
            var isUsingRedirect = ur
            var linkInfo = LinkInfoModel(r, en)
            logDebug("extractDebug: getRapidVideoLink: linkInfo: $linkInfo")
            if (!linkInfo.linkToParse.toLowerCase()
                    .contains("rapidvideo")
            ) {
                logDebug("extractDebug: getRapidVideoLink: invalidLink")
                return@withContext linkInfo
            }

            try {
                val request = crq.a().a(linkInfo.linkToParse)
                    .b(
                        "user-agent",
                        "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36"
                    )
                    .b("referer", linkInfo.linkToParse)

                if (isUsingRedirect) {
                    val formBody =
                        crm.a().a(crm.e).a("confirm.x", "52")
                            .a("confirm.y", "48")
                            .a("block", "1")
                            .a("confirm", "")
                    request.a(formBody.a()).c()
                } else {
                    request.a().c()
                }
                val response =
                    App.helper.clientWithoutSsl.a(request.c()).b()

                if (!response.d()) {
                    logDebug("extractDebug: getRapidVideoLink: response: unsuccessful")
                    return@withContext linkInfo
                }

                val body = response.h()
                val html = body?.f()
                if (html != null && html.contains(
                        "Please click on this button to open this video",
                        true
                    ) && !isUsingRedirect
                ) {
                    logDebug("extractDebug: getRapidVideoLink: verificationError")
                    return@withContext getRapidVideoLink(r, en, t, true)
                }

                val doc = Jsoup.parse(html)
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
                        var label: String? = srcEl.attributes()["label"]
                        if (label == null) {
                            label = srcEl.attributes()["title"]
                        }
                        if (!label.isNullOrBlank() && label.endsWith("p")) {
                            videoQualities.add(label)
                        }
                        if (!sLink.isNullOrBlank()) {
                            if (label == "${r.quality}p") {
                                if (isLinkWorking(sLink)) {
                                    linkInfo.setResult(sLink, r.quality)
                                }
                            } else {
                                videoLinks.add(sLink)
                            }
                        }
                    }

                    // fall back to the first other link until a working one is found,
                    // the remaining links are checked in the background
                    if (videoLinks.size > 0) {
                        if (!linkInfo.isValidResult) {
                            val fallbackLink = videoLinks.removeAt(0)
                            if (isLinkWorking(fallbackLink)) {
                                linkInfo.setResult(fallbackLink, -1)
                            }
                        }
                        launch {
                            for (link in videoLinks) {
                                if (isLinkWorking(link)) {
                                    callback.add(link)
                                }
                            }
                        }
                    }
                }

                val rId = getIdFromLink(linkInfo.linkToParse)

                if (rId.isNullOrBlank()) {
                    return@withContext linkInfo
                }
                logDebug("updateVideoLinkOnServer: rapidId: $rId, videoQualities: $videoQualities, tag: $t, linkInfo: $linkInfo")

                updateVideoLinkOnServer(
                    linkInfo.linkRequest.videoId, linkInfo.linkRequest.videoType,
                    linkInfo.resultParsedLink, linkInfo.resultVideoQuality, rId, videoQualities.joinToString(","), t
                )

            } catch (e: Exception) {
                logDebug("extractDebug: getRapidVideoLink: exception: " + e.message)
                logException(e)
                if (App.settings.debugEnabled) {
                    VideoLogHelper.sendVideoLogs(
                        r.videoId,
                        "getRapidVideoLink#Exception: " + e.message
                                + "\n model: " + linkInfo
                                + ", tag: " + t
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
        orVideoId: String,
        parsedLink: String,
        quality: Int,
        rapidLink: String,
        refererSUB: String,
        t: String
    ) {
        var mRapidLink = rapidLink
        var mRefererSUB = refererSUB
        var mTag = if (t.isNullOrBlank()) "" else t
        if (mRapidLink.isNullOrBlank()) {
            mRapidLink = ""
            mRefererSUB = ""
            mTag = ""
        } else if (TextUtils.isEmpty(mRefererSUB)) {
            mRefererSUB = ""
        }
        if (!TextUtils.isEmpty(parsedLink)) {
            GlobalScope.launch {
                saveVideoLink(episodeId, parsedLink, quality, mRapidLink, mRefererSUB)
            }
        }
    }

    private fun saveVideoLink(
        episodeId: Int,
        orVideoId: String,
        quality: Int,
        rapidLink: String,
        refereSUB: String
    ) {
        try {
            App.helper.retrofitHelper
                .apiInterface.updateVideoLinkInfo(
                episodeId,
                rapidLink,
                orVideoId,
                quality,
                refereSUB
            ).execute()
        } catch (e: Exception) {
            logException(e)
        }

    }

    ///////////////////////////////////////////////////////////////////////////
    // cancel job
    ///////////////////////////////////////////////////////////////////////////

    open fun reset2() {
        logDebug("nextLinkDebug reset()")
        isLoading = false
        linkRequest = null
        nextLinkJob?.cancel()

        val ch = linkChannel
        logDebug("isClosedForSend: " + ch?.n() + ", isClosedForReceive: " + ch?.d())
        linkChannel = null
        job?.cancel()

        logDebug("##################################################################")
        logDebug("      ######################jobCancel######################")
        logDebug("##################################################################")

        links.clear()

        callback.clear()

        extracting = false
    }

    open fun destroy() {
        reset2()
    }
    ///////////////////////////////////////////////////////////////////////////
    // globalMethods
    ///////////////////////////////////////////////////////////////////////////

    private fun lastPathSegment(str: String): String {
        return str.split("/".toRegex()).toTypedArray().last()
    }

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

    interface LinkResultCallback {
        fun onLinkInfo(linkInfo: LinkInfoModel?)
    }

    companion object {

        private val TAG = LinkHelper::class.java.simpleName
    }


}
