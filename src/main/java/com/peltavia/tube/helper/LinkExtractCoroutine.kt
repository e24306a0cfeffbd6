/*
 * Runs every link source for one episode request at once inside a single coroutine scope, and
 * passes each stream link it finds to consumeLink or to linkQueue. Background jobs gathered in
 * taskToExecute keep running while four rapid-host lookups are awaited in a fixed order; each
 * valid result has its id recorded in links before it is consumed. The links list then serves as a
 * set of handled ids for the later mp4upload, streammango and vidStreaming ids. When linkChannel
 * is still open, queued weak links are drained, the background jobs are joined, and an end marker
 * is sent.
 */
package com.peltavia.tube.helper

import com.peltavia.tube.App
import com.peltavia.tube.helper.LinkHelper.LinkInfoModel
import com.peltavia.tube.helper.LinkHelper.LinkRequest
import com.peltavia.tube.model.AllWrapperLinksModel
import com.peltavia.tube.model.LinksWrapperModel
import com.peltavia.tube.model.LocalLinkIds
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll
import unnamed.debugLog

/**
 * Because of coroutineScope, this does not return until every async child finishes, including any
 * that are never awaited, such as anime9RapidUrlTask when the fallback is skipped.
 */
internal suspend fun LinkHelper.linkExtractInternal(linkRequest: LinkRequest) {
    val linksWrapperModel: LinksWrapperModel? = linkRequest.wrapperModel
    debugLog("linkExtractInternal() called with: linkRequest = [$linksWrapperModel]")
    coroutineScope {
        // Holds the jobs whose results are ignored here; they are joined only at the end, and the
        // list is also handed to extractAnimekisLinks.
        val taskToExecute = mutableListOf<Deferred<Any?>>()

        val crunchLink = getVideoLinkFromCrunchId(linkRequest.crunchId)
        debugLog("crunchLink: $crunchLink")
        // The crunch link is consumed at once at quality 720 while its async task keeps running.
        if (!crunchLink.isNullOrBlank()) {
            taskToExecute.add(async {
                this@linkExtractInternal.crunchLink(this, linkRequest, crunchLink)
            })
            val linkInfoModel =
                LinkInfoModel(linkRequest, linkRequest.crunchId.toString()).setResult(crunchLink, 720)
            consumeLink(linkInfoModel, "crunch")
        }

        // Urls containing "animeultima.eu/a", in any case, are handled by a direct call, so that
        // call runs before later urls and tasks start; all other urls get their own task.
        linkRequest.ultimaUrl.forEach { ultima ->
            if (ultima.contains("animeultima.eu/a", ignoreCase = true)) {
                getVideoLinkFromUltimaUrl(ultima)
            } else {
                taskToExecute.add(async {
                    ultimaLinkTask(this@linkExtractInternal, linkRequest, ultima)
                })
            }
        }

        taskToExecute.add(async {
            resolveHydraxLink(linkRequest)
        })

        // The wrapper links are fetched in order here because the Animekis, Kawaiifu, kwik and
        // delayed wrapper tasks below take the result, which may be null.
        val response = safeApi {
            App.app.retrofitHelper.api.getWrapperLinks(
                linkRequest.episode.videoId,
                linkRequest.videoType
            )
        }
        val allWrapperLinksModel: AllWrapperLinksModel? = response.data

        taskToExecute.add(async {
            extractAnimekisLinks(this, allWrapperLinksModel, linkRequest, taskToExecute)
        })
        taskToExecute.add(async {
            delayThenResolveKawaiifu(linkRequest, allWrapperLinksModel)
        })
        // The rapid tasks are kept as separate Deferreds because their results are needed below.
        val anime9RapidTask = async { anime9RapidLinkTask(this@linkExtractInternal, linkRequest, linksWrapperModel) }
        val gogoRapidTask = async { gogoRapidLinkTask(this@linkExtractInternal, linkRequest, linksWrapperModel) }
        val anime9RapidUrlTask = async { rapidLinkFromAnime9Task(this@linkExtractInternal, linksWrapperModel) }
        taskToExecute.add(async {
            kwikLinkTask(this@linkExtractInternal, linkRequest, allWrapperLinksModel)
        })
        val otakuRapidTask = async { otakuRapidLinkTask(this@linkExtractInternal, linkRequest, linksWrapperModel) }
        val kissAnimeRapidTask = async { kissAnimeRapidLinkTask(this@linkExtractInternal, linkRequest) }
        val localLinkIdsTask = if (allWrapperLinksModel != null) {
            async { delayedWrapperLinksTask(this@linkExtractInternal, linkRequest, allWrapperLinksModel) }.also { taskToExecute.add(it) }
        } else {
            null
        }
        taskToExecute.add(async {
            delayThenFetchRequest(linkRequest)
        })

        // Results are awaited in a fixed order: anime9, gogo, kissAnime, then otaku. They are
        // consumed in that order whichever finishes first.
        val anime9RapidLink = anime9RapidTask.await()
        if (anime9RapidLink.isValidResult) {
            links.add(linksWrapperModel?.anime9RapidId)
            consumeLink(anime9RapidLink, "anime9RapidVideoId")
        }

        val gogoRapidLink = gogoRapidTask.await()
        if (gogoRapidLink.isValidResult) {
            links.add(linksWrapperModel?.gogoRapidId)
            consumeLink(gogoRapidLink, "gogoRapidId")
        }

        val kissAnimeRapidLink = kissAnimeRapidTask.await()
        if (kissAnimeRapidLink.isValidResult) {
            links.add(linkRequest.kissAnimeRapidId)
            consumeLink(kissAnimeRapidLink, "kissanime")
        }

        val otakuRapidLink = otakuRapidTask.await()
        if (otakuRapidLink.isValidResult) {
            links.add(linksWrapperModel?.otakuRapidId)
            consumeLink(otakuRapidLink, "otakuRapidId")
        }

        // Fall back to the rapid url when no valid anime9 rapid link was found
        if (linksWrapperModel?.anime9RapidId.isNullOrBlank() || !anime9RapidLink.isValidResult) {
            // Also entered when the id is blank but the link was valid. In that case the url is
            // still resolved, but the check on anime9RapidLink stops it from being consumed.
            val anime9RapidUrl = anime9RapidUrlTask.await()
            if (!anime9RapidUrl.isNullOrBlank()) {
                val anime9LinkInfo = getRapidVideoLink(linkRequest, anime9RapidUrl, "anime9_rapid_id")
                if (!anime9RapidLink.isValidResult && anime9LinkInfo.isValidResult) {
                    links.add(extractRapidVideoId(anime9RapidUrl))
                    consumeLink(anime9LinkInfo, "anime9Id")
                }
            }
        }

        // Runs only after the rapid results have been consumed.
        extractLinksFromApi(linkRequest)

        // Yields null when no wrapper model was fetched. The value is only logged.
        val localLinkIds: LocalLinkIds? = localLinkIdsTask?.await()
        debugLog("serverLInks: $localLinkIds")

        val mp4upload = linksWrapperModel?.anime9Ids?.mp4upload
        // links skips ids already handled by the rapid results above, so the same host id
        // is not extracted twice.
        if (!mp4upload.isNullOrBlank() && !links.contains(mp4upload)) {
            links.add(mp4upload)
            // Two steps: the anime9 id gives an mp4upload page link, and that page gives the video
            // link. The id is already in links, so a failed lookup still counts as handled.
            val mp4Link = getLinkFromAnim9(mp4upload)
            debugLog("mp4Link: $mp4Link")
            if (!mp4Link.isNullOrBlank()) {
                val mp4VideoLink = getLinkFromMp4UploadLink(mp4Link)
                debugLog("mp4VideoLink: $mp4VideoLink")
                if (mp4VideoLink != null) {
                    linkQueue.addSecondary(mp4VideoLink)
                }
            }
        }

        val streammango = linksWrapperModel?.anime9Ids?.streammango
        if (!streammango.isNullOrBlank() && !links.contains(streammango)) {
            links.add(streammango)
            val streamMangoLink = getStreamMangoVideoLinkByAnime9Id(streammango)
            debugLog("streamMangoLink: $streamMangoLink")
            if (!streamMangoLink.isNullOrBlank()) {
                // Stream Mango links are queued with addTertiary, not consumed directly.
                linkQueue.addTertiary(streamMangoLink)
            }
        }

        val vidStreamingId = linksWrapperModel?.vidStreamingId
        if (!vidStreamingId.isNullOrBlank() && !links.contains(vidStreamingId)) {
            links.add(vidStreamingId)
            val vidStreamingLink = getStreamingLinkFromVidStreaming(vidStreamingId)
            if (!vidStreamingLink.isNullOrBlank()) {
                // Redirector links go to the player through resolveRedirector and are not queued
                // as weak links.
                if (vidStreamingLink.contains("redirector.googlevideo.com")) {
                    resolveRedirector(vidStreamingLink)
                } else {
                    // Other vidStreaming links go in the queue through addFallback.
                    linkQueue.addFallback(vidStreamingLink)
                }
            }
        }

        // Read once here and again after joinAll, since the channel may close while the tasks
        // finish. If it is null or closed, nothing is drained and nothing is joined here, though
        // the scope still waits for its children.
        val linkChannel = this@linkExtractInternal.linkChannel

        if (linkChannel != null && !linkChannel.isClosedForSend) {
            debugLog("linkExtractInternal() channel null send to finish stream")
            // Empties the queue in the order takeNext gives. Blank entries are skipped, and each
            // link is used as its own id at quality 720.
            while (linkQueue.hasLinks()) {
                val weakLink = linkQueue.takeNext()
                if (!weakLink.isNullOrBlank()) {
                    val weakLinkInfo = LinkInfoModel(linkRequest, weakLink).setResult(weakLink, 720)
                    debugLog("channelDebug send: weakLink: $weakLinkInfo")
                    consumeLink(weakLinkInfo, "weakLink")
                }
            }

            // Waiting here keeps the end marker after anything the background tasks consume.
            taskToExecute.joinAll()

            val endChannel = this@linkExtractInternal.linkChannel
            if (endChannel == null || endChannel.isClosedForSend) {
                debugLog("extractDebug channelDebug end already closed")
            } else {
                debugLog("extractDebug channelDebug end send null")
                // An empty link marks the end of parsing for the receiver
                endChannel.send(
                    LinkInfoModel(linkRequest, "").apply { isLinkParseEnd = true }
                )
            }
        }

        debugLog("linkExtractInternal() complete with: linksWrapperModel = [$linksWrapperModel]")
    }
}
