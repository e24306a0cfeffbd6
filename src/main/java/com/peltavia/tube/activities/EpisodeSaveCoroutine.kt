/*
 * Stores the episode carried by a response through the app database's episode DAO; it must be
 * called from a coroutine.
 */
package com.peltavia.tube.activities

import com.peltavia.tube.App
import com.peltavia.tube.response.ResponseModel
import com.peltavia.tube.model.EpisodeModel
import com.peltavia.tube.room.EpisodeDao

private suspend fun EpisodeDao.insert(episode: EpisodeModel) = insertEpisode(episode)

private fun ResponseModel.getEpisode(): EpisodeModel? = episode

suspend fun saveEpisode(response: ResponseModel) {
    val episodeDao = App.getDatabase().getEpisodeDao()
    // Throws NullPointerException if the response has no episode, so nothing is inserted.
    val ep = response.getEpisode()!!
    episodeDao.insert(ep)
}
