/*
 * Keeps a link only if it works: quality exactly 720 consumes it, any other, e.g. 1080, queues it
 * as primary.
 */
package com.peltavia.tube.helper

suspend fun ultimaLinkTask(helper: LinkHelper, request: LinkHelper.LinkRequest, link: String) {
        if (LinkHelper.isLinkWorking(link)) {
            if (request.quality == 720) helper.consumeLink(link, tag = "ultima")
            else helper.linkQueue.addPrimary(link)
        }
    }
