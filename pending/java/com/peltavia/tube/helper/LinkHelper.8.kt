package com.peltavia.tube.helper

import com.peltavia.tube.App
import com.peltavia.tube.model.AllWrapperLinksModel
import com.peltavia.tube.model.LinksWrapperModel
import com.peltavia.tube.model.LocalLinkIds
import com.peltavia.tube.response.BaseResponse
import kotlinx.coroutines.ar
import kotlinx.coroutines.async
import kotlinx.coroutines.az
import kotlinx.coroutines.withContext
import unnamed.log

open class LinkHelper {
    private var job: ar<Unit>? = null
    private var linkChannel: kotlinx.coroutines.channels.e<LinkInfoModel>? = null

    private var linkRequest: LinkRequest? = null
    private val activity: androidx.appcompat.app.c? = null

    private var isLoading = false

    /**
     * Must be assigned before the xstreamcdn or otaku branches run; otherwise an
     * UninitializedPropertyAccessException is thrown, caught below, and the method returns null.
     */
    private lateinit var tracker: LinkTracker

    interface LinkInfoListener {
        fun onLinkInfo(linkInfoModel: LinkInfoModel)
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

    internal suspend fun getWrapperLinksFromServerAndExtractLink(linkRequest: LinkRequest, allWrapperLinks: AllWrapperLinksModel): LocalLinkIds? {
        return withContext(az.c()) {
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
                    for (l in gogoServerLinks) {
                        l.contains("vidstreaming")
                        if (l.contains("vidstreaming.io/streaming.php")) {
                            vidstreamLink = normalizeUrl(l)
                            // A later matching gogo link replaces an earlier one, and if that
                            // later link is invalid the value is cleared even when an earlier one
                            // was valid. The same holds for the rapid and streamango branches.
                            if (!isValidLink(vidstreamLink)) {
                                vidstreamLink = null
                            }
                        } else if (l.contains("rapidvideo")) {
                            rapidLink = resolveUrl(l)
                            if (!isValidLink(rapidLink)) {
                                rapidLink = null
                            }
                        } else if (l.contains("streamango.com")) {
                            streammangoEmbedLink = extractHost(l)
                            if (!isValidLink(streammangoEmbedLink)) {
                                streammangoEmbedLink = null
                            }
                        } else if (l.contains("xstreamcdn")) {
                            val videoSources = extractLinks(l)
                            // Prefer the requested quality, else take a fallback source
                            val defQl = videoSources.firstOrNull { it.label == "${linkRequest.quality}p" && it.file.isNotBlank() } ?: videoSources.lastOrNull()
                            var defQlUrl: String? = null
                            defQl?.let {
                                defQlUrl = it.file
                                extractFileLink(it.file, source = "animekis")
                            }
                            // Every source other than the chosen one goes to the tracker as a
                            // primary link. When the list is empty nothing is added.
                            for (vls in videoSources) {
                                if (vls.file != defQlUrl) {
                                    tracker.addPrimary(vls.file)
                                }
                            }

                        }

                    }
                }

                // Extract otakustream links
                if (!allWrapperLinks.otaku.isNullOrBlank()) {
                    val otakustreamLinks = getLinkOtakustream(allWrapperLinks.otaku)
                    log("otakuLinks: $otakustreamLinks")

                    // Each slot of the otaku result is checked separately, with a case-insensitive
                    // host match.
                    if (!otakustreamLinks?.first.isNullOrBlank() && otakustreamLinks != null) {
                        if (otakustreamLinks.first?.contains("rapidvideo", true) == true) {
                            val linkInfoModel = getRapidVideoLink(
                                    linkRequest = linkRequest,
                                    linkId = otakustreamLinks.first!!,
                                    formatLinkId = "otaku_rapid_id"
                            )
                            if (linkInfoModel.isValidResult()) {
                                consumeLink(linkInfoModel, "rapidFromOtaku")
                            }
                        }
                    }

                    if (!otakustreamLinks?.second.isNullOrBlank() && otakustreamLinks != null) {
                        if (otakustreamLinks.second?.contains("fembed.com", true) == true) {
                            val otakuFemLinkId = buildStreamangoUrl(otakustreamLinks.second!!)
                            val otakuFembedVideoLink = decodeLink(otakuFemLinkId)
                            log("otakuFembedVideoLink: $otakuFembedVideoLink")
                            if (!otakuFembedVideoLink.isNullOrBlank()) {
                                tracker.addDirectLink(otakuFembedVideoLink)
                            }
                        }
                    }

                    if (!otakustreamLinks?.third.isNullOrBlank() && otakustreamLinks != null) {
                        if (otakustreamLinks.third?.contains("vidlox", true) == true) {
                            val otakuVidloxVideoLink = getVideoLinkFromVidlox(otakustreamLinks.third!!)
                            log("otakuVidloxVideoLink: $otakuVidloxVideoLink")
                            if (!otakuVidloxVideoLink.isNullOrBlank()) {
                                tracker.addPrimary(otakuVidloxVideoLink)
                            }
                        }
                    }
                }

                // Send the extracted ids to the server in a child coroutine
                if (!streammangoEmbedLink.isNullOrBlank() || !vidstreamLink.isNullOrBlank() || !rapidLink.isNullOrBlank() || anime9Ids != null) {
                    // Started inside the withContext scope, so withContext waits for this save
                    // before returning. Its exceptions are caught here, so a failed save never
                    // fails the extraction or cancels the scope.
                    async {
                        try {
                            App.getInstance().retrofitHelper.api.saveLinkIds(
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
                // Video logs are sent only when debug is enabled in the config.
                if (App.getConfig().debugEnabled) {
                    DebugLogHelper.sendVideoLogs(linkRequest.videoId, "getWrapperLinksFromServerAndExtractLink#Exception: ${e.message}\nlinkRequest: $linkRequest")
                }
            }
            log("getWrapperLinksFromServerAndExtractLink() complete")
            // Reached only after an exception, because the try block returns on success.
            return@withContext null
        }
    }

    companion object {
        private val TAG = LinkHelper::class.java.simpleName
    }

}
