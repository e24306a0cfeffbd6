package com.peltavia.tube.model

/**
 * A row of the `upcoming` table.
 *
 * `headerText` and `currentHeaderItem` are filled in by UpcomingFragment, which groups the items
 * by release date before storing them.
 */
class UpcomingModel {
    var upcomingVideoId: Int = 0

    // Private, so Kotlin generates no accessors for it; the two functions below are the accessors
    // (isHighlight()/setHighlight()), callable as such from Kotlin and from UpcomingDaoImpl.
    private var isHighlight: Boolean = false

    fun isHighlight(): Boolean = isHighlight

    fun setHighlight(highlight: Boolean) {
        isHighlight = highlight
    }

    var animeId: Int = 0
    var upcomingVideoTitle: String? = null
    var upcomingVideoDescription: String? = null
    var episodeNumber: Int = 0
    var animeImageTall: String? = null
    var upcomingVideoType: Int = 0
    var seasonNumber: Int = 0
    var seasonType: Int = 0
    var releaseDate: String? = null
    var upcomingVideoTimestamp: String? = null
    var upcomingVideoImage: String? = null
    var upcomingVideoLink: String? = null
    var animeTitle: String? = null
    var animeImage: String? = null
    var headerText: String? = null
    var currentHeaderItem: Int = 0
}
