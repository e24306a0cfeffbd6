package com.peltavia.tube.model

/**
 * The 36 columns shared by the `episodes` and `episodeswall` tables, in the order the DAOs bind
 * them. EpisodeModel and EpisodeWallModel add their own leading columns.
 *
 * Column names, JSON keys and property names are the same. Numbers are never null; text may be.
 * `_id` is the auto-generated key: the DAOs store 0 as NULL so SQLite assigns a new one.
 * The DAOs call the accessors Kotlin generates: get_id/set_id, getCMediaId/setCMediaId,
 * getFSubUrl/setFSubUrl and so on.
 */
open class EpisodeBaseModel {
    var _id: Int = 0
    var videoId: Int = 0
    var animeId: Int = 0
    var videoDub: Int = 0
    var title: String? = null
    var shareLink: String? = null
    var description: String? = null
    var subUrl: String? = null
    var image: String? = null

    /** Also where the DAO keeps the watch position (EpisodeDao.updateDuration). */
    var duration: Int = 0
    var dubUrl: String? = null
    var releaseDate: String? = null
    var videoTimestamp: String? = null
    var viewers: Int = 0
    var episode: Int = 0
    var seasonId: Int = 0
    var likeCounter: Int = 0
    var seasonNumber: Int = 0
    var seasonType: Int = 0
    var subAltWrapperLinks: String? = null
    var dubAltWrapperLinks: String? = null
    var subLinksJson: String? = null
    var dubLinksJson: String? = null
    var cMediaId: Int = 0
    var cMediaHDId: Int = 0
    var cDubMediaId: Int = 0
    var cDubMediaHDId: Int = 0
    var fSubUrl: String? = null
    var fDubUrl: String? = null
    var apId: String? = null
    var kaSubId: String? = null
    var kaDubId: String? = null
    var ultimaInfo: String? = null
    var kwikId: String? = null
    var hydraxSubId: String? = null
    var hydraxDubId: String? = null
}
