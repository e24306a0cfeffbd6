package com.peltavia.tube.model

import com.google.gson.annotations.SerializedName

/**
 * One result of the movie database's multi search (AppApi.searchMulti): a movie carries title and
 * release_date, a series name and first_air_date; media_type tells which ("movie", "tv" or
 * "person").
 */
class SearchResultModel {
    var id: Int = 0

    @SerializedName("media_type")
    var mediaType: String? = null

    var title: String? = null

    var name: String? = null

    @SerializedName("release_date")
    var releaseDate: String? = null

    @SerializedName("first_air_date")
    var firstAirDate: String? = null

    val displayTitle: String?
        get() = title ?: name

    // The year it came out, from the yyyy-mm-dd date; null when the date is missing or empty.
    val year: String?
        get() = (releaseDate ?: firstAirDate)?.takeIf { it.length >= 4 }?.substring(0, 4)
}
