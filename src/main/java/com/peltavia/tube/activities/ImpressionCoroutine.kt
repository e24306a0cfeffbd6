package com.peltavia.tube.activities

import com.peltavia.tube.App
import com.peltavia.tube.response.ResponseModel
import com.peltavia.tube.model.EpisodeModel
import com.peltavia.tube.room.EpisodeDao

private suspend fun EpisodeDao.insert(episode: EpisodeModel) = insertEpisode(episode)

// The impression call returns the updated episode in data.
private fun ResponseModel.getEpisodeModel(): EpisodeModel? = data

// Stores the episode of an impression response in the local database
class ImpressionCoroutine(private val response: ResponseModel) {

    /**
     * Throws NullPointerException when the response carries no episode model.
     */
    suspend fun run() {
        App.getDatabase().getEpisodeDao().insert(response.getEpisodeModel()!!)
    }

}
