package com.peltavia.tube.response

import com.peltavia.tube.model.EpisodeWallModel

/**
 * The home and subscriptions walls. The callers stamp each item's `type` before storing it.
 */
class EpisodesResponse2 : BaseResponse() {
    val episodes: List<EpisodeWallModel> = emptyList()
}
