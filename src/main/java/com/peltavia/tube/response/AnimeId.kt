/*
 * Holds one anime id that Gson reads from the JSON key anime_id.
 */
package com.peltavia.tube.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AnimeId(@SerializedName("anime_id") val animeId: Int)
