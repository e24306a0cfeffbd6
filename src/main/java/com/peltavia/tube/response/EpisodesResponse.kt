/*
 * Server reply carrying a list of episodes beside BaseResponse's status.
 */
package com.peltavia.tube.response

import com.peltavia.tube.model.EpisodeModel

class EpisodesResponse : BaseResponse() {
    val episodes: List<EpisodeModel> = emptyList()
}
