package com.peltavia.tube.model

/**
 * A row of the `episodeswall` table: three leading columns plus the base columns.
 */
class EpisodeWallModel : EpisodeBaseModel() {
    var animeImage: String? = null
    var animeTitle: String? = null

    /** Which wall the row belongs to: 0 home (sub), 1 home (dub), 2 subscriptions feed. */
    var type: Int = 0
}
