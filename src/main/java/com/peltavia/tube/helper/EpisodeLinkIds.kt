package com.peltavia.tube.helper

import com.google.gson.Gson
import com.peltavia.tube.model.EpisodeBaseModel
import com.peltavia.tube.model.LinksWrapperModel

/**
 * The episode's wrapper ids for one language: its subLinksJson or dubLinksJson (a LinksWrapperModel
 * as JSON text). Only "dub" selects the dub field. Missing or malformed JSON gives null.
 */
fun EpisodeBaseModel.getLinksWrapperModelByType(type: String): LinksWrapperModel? {
    val json = if (type == "dub") dubLinksJson else subLinksJson
    if (json.isNullOrBlank()) return null
    return try {
        Gson().fromJson(json, LinksWrapperModel::class.java)
    } catch (e: Exception) {
        null
    }
}

/**
 * The episode's media id on the video host for one language (cDubMediaId for "dub", cMediaId for
 * any other type); 0 when it has none.
 */
fun EpisodeBaseModel.getCrunchId(type: String): Int = if (type == "dub") cDubMediaId else cMediaId
