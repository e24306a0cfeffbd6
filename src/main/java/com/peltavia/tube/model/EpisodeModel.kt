package com.peltavia.tube.model

/**
 * A row of the `episodes` table: `watched` plus the base columns.
 *
 * The fields after `watched` are not columns. The DAOs never bind or read them; they come from the
 * server JSON and travel with the model through Gson (intent extras, the season's episode list).
 * They are deliberately not `@Transient`, which would drop them from Gson too.
 */
class EpisodeModel : EpisodeBaseModel() {
    var watched: Int = 0

    var animeTitle: String? = null

    /** The user's impression as the server reports it; the like button reads 1 and 2, 0 is none. */
    var impression: Int = 0

    var slugTitle: String = ""

    /** Row marker for the episode list: 1 is the header row that SeasonActivity puts first. */
    var postType: Int = 0
}
