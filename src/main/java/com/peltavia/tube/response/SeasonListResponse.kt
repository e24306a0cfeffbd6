package com.peltavia.tube.response

import com.peltavia.tube.model.EpisodeModel
import com.peltavia.tube.model.SeasonModel

/**
 * Seasons of one anime, or a page of movies. `episodes` is the anime's episode list, when sent.
 */
class SeasonListResponse : BaseResponse() {
    val data: List<SeasonModel> = emptyList()
    val episodes: List<EpisodeModel>? = null
}
