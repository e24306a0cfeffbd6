/*
 * Looks up a kwik video link for subbed episodes and routes it by requested quality.
 */
package com.peltavia.tube.helper

import com.peltavia.tube.model.AllWrapperLinksModel

suspend fun kwikLinkTask(helper: LinkHelper, request: LinkHelper.LinkRequest, model: AllWrapperLinksModel?){
        if (!(request.videoType == "sub")) return
        val ip = model?.ip
        if (ip.isNullOrBlank()) return

        if (request.episode.kwikId.isNullOrBlank()) return
        val kwikLink = "https://kwik.cx/e/${request.episode.kwikId}"

        // Quality 720 or above consumes the link directly; lower qualities, e.g. 480, add it to
        // the primary queue.
        helper.getVideoLinkFromKwik(kwikLink, ip)?.takeIf { it.isNotBlank() }?.let { link ->
            if (request.quality >= 720) helper.consumeLink(link, tag = "kwik")
            else helper.linkQueue.addPrimary(link)
        }
    }
