/*
 * Pairs an anime id with a user id, which Gson maps to anime_id and user_id.
 */
package com.peltavia.tube.model

import com.google.gson.annotations.SerializedName

data class AnimeSubscribeModel(
    @SerializedName("anime_id") val animeId: Int,
    @SerializedName("user_id") val userId: Int
)
