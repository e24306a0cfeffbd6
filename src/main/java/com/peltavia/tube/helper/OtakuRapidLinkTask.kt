/*
 * Picks an otaku rapid id, by requested quality when the model lists qualities, and resolves its
 * video link.
 */
package com.peltavia.tube.helper

import com.peltavia.tube.model.LinksWrapperModel

suspend fun otakuRapidLinkTask(helper: LinkHelper, request: LinkHelper.LinkRequest, model: LinksWrapperModel?): LinkHelper.LinkInfoModel {
        // A null model yields a null id.
        val id = if (model?.otakuRapidQualities.isNullOrEmpty()) {
            model?.otakuRapidId
        } else {
            model?.getOtakuRapidIdByQuality(request.quality)
        }
        return helper.getRapidVideoLinkById(request, id, "otaku_rapid_id")
    }
