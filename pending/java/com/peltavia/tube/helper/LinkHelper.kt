package com.peltavia.tube.helper

import com.peltavia.tube.model.AllWrapperLinksModel
import com.peltavia.tube.response.ApiResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import com.peltavia.tube.helper.DebugLogHelper
import com.google.gson.reflect.TypeToken as JsonTypeToken

class LinkHelper {

    private suspend fun crunchLink(
        scope: CoroutineScope,
        linkRequest: LinkRequest,
        linkValue: String
    ) {
        return scope.run {
            val videoId = linkRequest.videoId
            val videoType = linkRequest.videoType
            val quality = linkRequest.quality
            startExtraction(videoId, videoType, quality, linkValue, "crunch")
        }
    }

    private suspend fun delayThenResolveKawaiifu(
        linkRequest: LinkRequest,
        model: AllWrapperLinksModel?
    ): Any? {
        // Quality below 720 waits 5 s before kawaiifu (480 waits, 720 does not). The fetchRequest
        // delay below is the reverse.
        val delayMillis = if (linkRequest.quality >= 720) 0L else 5000L
        delay(delayMillis)
        val kawaiifu = model?.kawaiifu
        return resolveKawaiifu(kawaiifu)
    }

    private suspend fun delayThenFetchRequest(linkRequest: LinkRequest) {
        // Quality above 480 waits 5 s here, e.g. 720 waits and 480 runs at once.
        val delayMillis = if (linkRequest.quality <= 480) 0L else 5000L
        delay(delayMillis)
        fetchRequest(linkRequest)
    }

    private suspend fun resolveHydraxLink(linkRequest: LinkRequest) {
        val hydraxId = linkRequest.hydraxId
        val result = fetchHydraxId(hydraxId)
        if (!result.isNullOrBlank()) {
            resolveLink(result, source = "hydrax")
        }
    }

    // Handles the Animekisa multi-link extraction + associated job orchestration.
    private suspend fun extractAnimekisLinks(
        scope: CoroutineScope,
        model: AllWrapperLinksModel?,
        linkRequest: LinkRequest,
        jobs: MutableList<Job>
    ): WebLinkHelper.WebData? {
        if (model == null) return null
        val animekisa = model.animekisa ?: return null

        val webData = fetchWebData(animekisa, 3) ?: return null

        // data1 holds "quality|url" pairs separated by "||"
        val googleMap = hashMapOf<String, String>()
        webData.data1?.split("||")?.forEach { part ->
            val tokens = part.split("|")
            // Parts without exactly one "|" are skipped. A repeated quality key keeps its last
            // URL.
            if (tokens.size == 2) {
                googleMap[tokens[0]] = tokens[1]
            }
        }
        DebugLogHelper.log("animekisa googleMap: $googleMap")

        // Removing the matched quality keeps it out of the collected links below. The fallback
        // from values is not removed, so it can be both resolved and collected.
        var selectedLink = if (googleMap.containsKey(linkRequest.quality.toString())) {
            googleMap.remove(linkRequest.quality.toString())
        } else {
            googleMap.values.firstOrNull()
        }

        if (checkLink(selectedLink)) {
            resolveLink(selectedLink ?: "", source = "animekis")
        }

        val fileTypeList = ArrayList<FileTypeClass>()
        webData.data2?.let { raw ->
            if (raw.isNotBlank()) {
                val entries = parseFileTypes(raw)
                // Quality 720 matches label "720p" with a non-blank file. Otherwise the last entry
                // is used, even if its file is blank.
                val matched = entries.firstOrNull { it.label == linkRequest.quality.toString() + "p" && it.file.isNotBlank() }
                    ?: entries.lastOrNull()
                if (matched != null) {
                    // Reassigned so the fileTypeList loop below skips the file that was just
                    // resolved.
                    selectedLink = matched.file
                    resolveLink(matched.file, source = "animekis")
                }
                fileTypeList.addAll(entries)
            }
        }

        // The async job is handed back through jobs so the caller can await or cancel it.
        jobs.add(launchAnimekisJob(scope, webData, linkRequest))

        // Remaining qualities are only collected, not resolved
        googleMap.forEach { (key, url) ->
            if (checkLink(url)) {
                if (key == "1080") {
                    fileSink().addFullHdLink(url)
                } else {
                    fileSink().addLink(url)
                }
            }
        }

        fileTypeList.forEach { entry ->
            if (entry.file != selectedLink) {
                fileSink().addLink(entry.file)
            }
        }

        return webData
    }

    private fun launchAnimekisJob(
        scope: CoroutineScope,
        webData: WebLinkHelper.WebData,
        linkRequest: LinkRequest
    ): Deferred<Unit> {
        return scope.async {
            val data3 = webData.data3
            // Returns only from the async block, completing the job with Unit.
            if (data3.isNullOrBlank()) return@async
            val info = fetchAnimekisInfo(linkRequest, data3, "animekis")
            if (info.isValidResult) {
                val parsed = info.resultParsedLink
                if (parsed != null) {
                    resolveLink(parsed, source = "animekis")
                }
            }
        }
    }

    class FileTypeListCallback : JsonTypeToken<ApiResponse<List<FileTypeClass>>>()
}
