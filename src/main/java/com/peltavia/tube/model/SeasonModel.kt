package com.peltavia.tube.model

/**
 * A row of the `season` table. `type` is the only nullable number: 2 marks a movie.
 * `episodes` is stored as one JSON text column through [Converters].
 */
class SeasonModel {
    var seasonId: Int = 0
    var animeId: Int = 0
    var seasonDub: Int = 0
    var title: String? = null
    var seasonNumber: Int = 0
    var type: Int? = null
    var image: String? = null
    var description: String? = null
    var seasonTimestamp: String? = null
    var seasonReleaseDate: String? = null
    var episodes: MutableList<EpisodeModel> = ArrayList()
}
