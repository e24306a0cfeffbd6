package com.peltavia.tube.helper

import com.peltavia.tube.model.LinksWrapperModel

suspend fun gogoRapidLinkTask(helper: LinkHelper, request: LinkHelper.LinkRequest, model: LinksWrapperModel?): LinkHelper.LinkInfoModel  {
        // A null model passes a null id on to getRapidVideoLinkById.
        return helper.getRapidVideoLinkById(request, model?.gogoRapidId, "gogo_rapid_id")
    }
