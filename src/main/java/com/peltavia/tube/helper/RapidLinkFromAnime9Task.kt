/*
 * Gets a link from the model's anime9 rapid id; a null model passes null.
 */
package com.peltavia.tube.helper

import com.peltavia.tube.model.LinksWrapperModel

suspend fun rapidLinkFromAnime9Task(helper: LinkHelper, model: LinksWrapperModel?) =
        helper.getLinkFromAnim9(model?.anime9Ids?.rapid)
