package com.peltavia.tube.helper

import com.peltavia.tube.model.LocalLinkIds
import kotlinx.coroutines.ar
import unnamed.Logger

class LinkHelper() {

    private var linkTask: ar<Unit>? = null
    /**
     * Must be set before a stream-mango or vidstreaming id is handled, or these steps throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var linkQueue: LinkQueue
    private var linkRequest: LinkRequest? = null
    private var isLinkRequested = false

    /**
     * Ids already tried by this helper; they are never removed, so an id is fetched at most once
     * per instance, across calls.
     */
    private val links = mutableListOf<String>()

    interface LinkResultCallback {
        fun onLinkInfo(linkInfo: LinkInfoModel)
    }

    /**
     * Only link can be read from outside; the other fields appear only in toString.
     */
    inner class AnimePlusModel {
        private var sub: String? = null
        private var source: String? = null
        var link: String? = null
            private set
        private var quality: String? = null
        private var filename: String? = null

        override fun toString(): String {
            return "AnimePlusModel [sub = " + sub + ", source = " + source + ", link = " + link + ", quality = " + quality +
                    ", filename = " + filename + "]"
        }
    }

    /**
     * Tries each server-provided source id in turn and hands every link found to the consumer or the link queue.
     */
    suspend fun extractLinkFromServerWrapperLinks(linkRequest: LinkRequest, localLinkIds: LocalLinkIds) {

        localLinkIds.anime9RapidId?.takeIf { it.isNotBlank() }?.let { anime9RapidId ->
            if (!links.contains(anime9RapidId)) {
                // Recorded before the fetch, so an id whose fetch fails or returns blank is not
                // retried on a later call.
                links.add(anime9RapidId)
                val rapidLink = getLinkFromAnim9(anime9RapidId)
                Logger.log("getLinkFromAnim9: id: ${localLinkIds.anime9RapidId} rapidLink: $rapidLink")

                rapidLink?.takeIf { it.isNotBlank() }?.let {
                    if (!links.contains(localLinkIds.anime9RapidId)) {
                       val result = getRapidVideoLink(linkRequest, rapidLink, "anime9_rapid_id")
                        Logger.log("getRapidVideoLink: rapidLink: $rapidLink videoLInk: ${result.resultParsedLink}")
                        if (result.isValidResult()) {
                            consumeLink(result, "rapidFromServer")
                        }
                    }
                }
            }
        }

        localLinkIds.gogoRapidId?.takeIf { it.isNotBlank() }?.let { gogoRapidId ->
            if (!links.contains(localLinkIds.gogoRapidId)) {
               val result = getRapidVideoLinkById(linkRequest, gogoRapidId, "gogo_rapid_id")
                if (result.isValidResult()) {
                    consumeLink(result, "gogoRapidIdFromServer")
                }
            }
        }
        // The anime1, animepill and animeplus steps do not consult links, so they run again on
        // every call.
        localLinkIds.anime1Id?.takeIf { it.isNotBlank() }?.let {
            val videoType = linkRequest.videoType
            val videoUrl = getLinkFromAnime1(localLinkIds.anime1Id, videoType)
            if (!videoUrl.isNullOrBlank()) {
                // Fixed quality assigned to this source rather than read from the result;
                // animepill and animeplus use 480.
                val quality = 720
                val result = LinkInfoModel(
                    linkRequest,
                    localLinkIds.anime1Id!!
                ).setResult( videoUrl, quality)
                consumeLink(result, "anime1")
            }
        }

        localLinkIds.animepill?.takeIf { it.isNotBlank() }?.let {
            val videoType = linkRequest.videoType
            val videoUrl = getLinkFromAnimepill(localLinkIds.animepill!!, videoType)
            if (!videoUrl.isNullOrBlank()) {
                val quality = 480
                val result = LinkInfoModel(linkRequest,  localLinkIds.animepill!!).setResult(videoUrl, quality)
                consumeLink(result, "animepill")
            }
        }

        localLinkIds.animeplusLink?.takeIf { it.isNotBlank() }?.let {
            // Animeplus is skipped for the "sub" video type.
            if (linkRequest.videoType != "sub") {
                val videoUrl = getLinkFromAnimePlus(localLinkIds.animeplusLink!!)
                if (!videoUrl.isNullOrBlank()) {
                    val quality = 480
                    val result = LinkInfoModel(linkRequest,  localLinkIds.animeplusLink!!).setResult(videoUrl, quality)
                    consumeLink(result, "animeplus")
                }
            }
        }

        localLinkIds.anime9StreamMangoId?.takeIf { it.isNotBlank() }?.let { anime9StreamMangoId ->
            if (!links.contains(localLinkIds.anime9StreamMangoId)) {
                links.add(anime9StreamMangoId)
               val streamMangoLink = getStreamMangoVideoLinkByAnime9Id(anime9StreamMangoId)
                if (!streamMangoLink.isNullOrBlank()) {
                    // Stream-mango links go to the tertiary queue, vidstreaming links to the
                    // fallback queue.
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

        localLinkIds.gogoVidStreamingId?.takeIf { it.isNotBlank() }?.let { gogoVidStreamingId ->
            if (!links.contains(localLinkIds.gogoVidStreamingId)) {
                links.add(gogoVidStreamingId)
                val vidStreamLink = getStreamingLinkFromVidStreaming(
                    gogoVidStreamingId
                )
                if (!vidStreamLink.isNullOrBlank()) {
                    if (vidStreamLink.contains("redirector.googlevideo.com")) {
                        // A googlevideo redirector link is resolved instead of queued; as this is
                        // the last step, the early return skips no other source.
                        return resolveRedirector(vidStreamLink)
                    } else {
                        linkQueue.addFallback(vidStreamLink)
                    }
                }
            }
        }

    }
}
