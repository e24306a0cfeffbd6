/*
 * Waits three seconds, then fetches wrapper links from the server and extracts a link via the
 * helper.
 */
package com.peltavia.tube.helper

import com.peltavia.tube.model.AllWrapperLinksModel
import kotlinx.coroutines.delay

suspend fun delayedWrapperLinksTask(helper: LinkHelper, request: LinkHelper.LinkRequest, model: AllWrapperLinksModel) = run {
        delay(3000)
        helper.getWrapperLinksFromServerAndExtractLink(request, model)
    }
