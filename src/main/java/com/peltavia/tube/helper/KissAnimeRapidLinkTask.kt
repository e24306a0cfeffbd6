/*
 * Resolves a rapid video link from the request's own kissAnimeRapidId, keyed "ka_rapid_id".
 */
package com.peltavia.tube.helper

suspend fun kissAnimeRapidLinkTask(helper: LinkHelper, request: LinkHelper.LinkRequest): LinkHelper.LinkInfoModel {
        return helper.getRapidVideoLinkById(request, request.kissAnimeRapidId, "ka_rapid_id")
    }
