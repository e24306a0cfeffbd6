package com.peltavia.tube.response

import androidx.annotation.Keep
import unnamed.bqg

@Keep
data class AnimeId(@bqg(a = "anime_id") val animeId: Int)
