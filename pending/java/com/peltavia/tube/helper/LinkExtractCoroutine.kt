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

internal suspend fun LinkHelper.linkExtractInternal(linkRequest: LinkRequest) {
    val linksWrapperModel: LinksWrapperModel? = linkRequest.wrapperModel
    debugLog("linkExtractInternal() called with: linkRequest = [$linksWrapperModel]")
    coroutineScope {
        val taskToExecute = mutableListOf<Deferred<Any?>>()

        val crunchLink = linkRequest.crunchId.getCrunchLink()
        debugLog("crunchLink: $crunchLink")
        if (!crunchLink.isNullOrBlank()) {
            taskToExecute.add(async {
                crunchLink.crunchLinkTask()
            })
            val linkInfoModel =
                LinkInfoModel(linkRequest, linkRequest.crunchId.toString()).setResult(crunchLink, 720)
            linkInfoModel.linkInfoSave("crunch")
        }

        linkRequest.ultimaUrl.forEach { ultima ->
            if (ultima.contains("animeultima.eu/a", ignoreCase = true)) {
                saveUltimaLink(ultima)
            } else {
                taskToExecute.add(async {
                    ultima.ultimaLinkTask()
                })
            }
        }

        taskToExecute.add(async {
            anime9ExtraTask(linkRequest)
        })

        val response = Extensions.safeApi {
            App.helper.retrofitHelper.api.getVideoData(
                linkRequest.episode.videoId,
                linkRequest.videoType
            )
        }
        val allWrapperLinksModel: AllWrapperLinksModel? = response.data

        taskToExecute.add(async {
            allLinksTask(allWrapperLinksModel, taskToExecute)
        })
        taskToExecute.add(async {
            otherLinksTask(allWrapperLinksModel)
        })
        val anime9RapidTask = async { getAnime9RapidLink(linksWrapperModel) }
        val gogoRapidTask = async { getGogoRapidLink(linksWrapperModel) }
        val anime9RapidUrlTask = async { getAnime9RapidUrl(linksWrapperModel) }
        taskToExecute.add(async {
            serverLinksTask(allWrapperLinksModel)
        })
        val otakuRapidTask = async { getOtakuRapidLink(linksWrapperModel) }
        val kissAnimeRapidTask = async { getKissAnimeRapidLink(linkRequest) }
        // Runs only when the video data request returned data; otherwise the await below gives
        // null. It is also added to taskToExecute so joinAll covers it.
        val localLinkIdsTask = if (allWrapperLinksModel != null) {
            async { getLocalLinkIds(allWrapperLinksModel, taskToExecute) }.also { taskToExecute.add(it) }
        } else {
            null
        }
        taskToExecute.add(async {
            extraLinksTask(linkRequest)
        })

        // Results are awaited and saved in this fixed order, whatever order the tasks finish in.
        val anime9RapidLink = anime9RapidTask.await()
        if (anime9RapidLink.isValidResult()) {
            processedIds.add(linksWrapperModel?.anime9RapidId)
            anime9RapidLink.linkInfoSave("anime9RapidVideoId")
        }

        val gogoRapidLink = gogoRapidTask.await()
        if (gogoRapidLink.isValidResult()) {
            processedIds.add(linksWrapperModel?.gogoRapidId)
            gogoRapidLink.linkInfoSave("gogoRapidId")
        }

        val kissAnimeRapidLink = kissAnimeRapidTask.await()
        if (kissAnimeRapidLink.isValidResult()) {
            processedIds.add(linkRequest.kissAnimeRapidId)
            kissAnimeRapidLink.linkInfoSave("kissanime")
        }

        val otakuRapidLink = otakuRapidTask.await()
        if (otakuRapidLink.isValidResult()) {
            processedIds.add(linksWrapperModel?.otakuRapidId)
            otakuRapidLink.linkInfoSave("otakuRapidId")
        }

        // Fall back to the rapid url when no valid anime9 rapid link was found
        if (linksWrapperModel?.anime9RapidId.isNullOrBlank() || !anime9RapidLink.isValidResult()) {
            val anime9RapidUrl = anime9RapidUrlTask.await()
            if (!anime9RapidUrl.isNullOrBlank()) {
                val anime9LinkInfo = extractRapidLink(linkRequest, anime9RapidUrl, "anime9_rapid_id")
                // The block above is also entered when anime9RapidId is blank, so this check keeps
                // a valid primary anime9 rapid link from being overwritten by the fallback.
                if (!anime9RapidLink.isValidResult() && anime9LinkInfo.isValidResult()) {
                    processedIds.add(getRapidId(anime9RapidUrl))
                    anime9LinkInfo.linkInfoSave("anime9Id")
                }
            }
        }

        // Runs after the rapid results are saved and before the local link ids are awaited.
        handleLinkRequest(linkRequest)

        val localLinkIds: LocalLinkIds? = localLinkIdsTask?.await()
        debugLog("serverLInks: $localLinkIds")

        val mp4upload = linksWrapperModel?.anime9Ids?.mp4upload
        // processedIds skips ids already handled by the rapid results above, so the same host id
        // is not extracted twice.
        if (!mp4upload.isNullOrBlank() && !processedIds.contains(mp4upload)) {
            processedIds.add(mp4upload)
            val mp4Link = getMp4UploadLink(mp4upload)
            debugLog("mp4Link: $mp4Link")
            if (!mp4Link.isNullOrBlank()) {
                val mp4VideoLink = getMp4UploadVideoLink(mp4Link)
                debugLog("mp4VideoLink: $mp4VideoLink")
                if (mp4VideoLink != null) {
                    weakLinks.addMp4Link(mp4VideoLink)
                }
            }
        }

        val streammango = linksWrapperModel?.anime9Ids?.streammango
        if (!streammango.isNullOrBlank() && !processedIds.contains(streammango)) {
            processedIds.add(streammango)
            val streamMangoLink = getStreamMangoLink(streammango)
            debugLog("streamMangoLink: $streamMangoLink")
            if (!streamMangoLink.isNullOrBlank()) {
                weakLinks.addStreamMangoLink(streamMangoLink)
            }
        }

        val vidStreamingId = linksWrapperModel?.vidStreamingId
        if (!vidStreamingId.isNullOrBlank() && !processedIds.contains(vidStreamingId)) {
            processedIds.add(vidStreamingId)
            val vidStreamingLink = getVidStreamingLink(vidStreamingId)
            if (!vidStreamingLink.isNullOrBlank()) {
                // Redirector links are stored through saveGoogleVideoLink and are not queued as
                // weak links.
                if (vidStreamingLink.contains("redirector.googlevideo.com")) {
                    saveGoogleVideoLink(vidStreamingLink)
                } else {
                    weakLinks.addVidStreamingLink(vidStreamingLink)
                }
            }
        }

        val linkChannel = this@linkExtractInternal.linkChannel

        // Weak links and the end marker are sent only to an open channel; the surrounding
        // coroutineScope still waits for all child tasks before returning either way.
        if (linkChannel != null && !linkChannel.isClosedForSend) {
            debugLog("linkExtractInternal() channel null send to finish stream")
            while (weakLinks.hasNext()) {
                val weakLink = weakLinks.next()
                if (!weakLink.isNullOrBlank()) {
                    val weakLinkInfo = LinkInfoModel(linkRequest, weakLink).setResult(weakLink, 720)
                    debugLog("channelDebug send: weakLink: $weakLinkInfo")
                    sendLink(weakLinkInfo)
                }
            }

            // Waits for every deferred in taskToExecute, including allLinksTask and
            // getLocalLinkIds, which also receive this list, so the end marker below is sent only
            // after those tasks finish.
            taskToExecute.joinAll()

            // The channel is read again because it may have been closed or replaced while joinAll
            // was suspended.
            val endChannel = this@linkExtractInternal.linkChannel
            if (endChannel == null || endChannel.isClosedForSend) {
                debugLog("extractDebug channelDebug end already closed")
            } else {
                debugLog("extractDebug channelDebug end send null")
                // An empty link marks the end of parsing for the receiver
                this@linkExtractInternal.linkChannel?.send(
                    LinkInfoModel(linkRequest, "").apply { linkParseEnd = true }
                )
            }
        }

        debugLog("linkExtractInternal() complete with: linksWrapperModel = [$linksWrapperModel]")
    }
}
