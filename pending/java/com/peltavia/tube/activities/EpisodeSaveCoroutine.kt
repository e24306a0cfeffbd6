package com.peltavia.tube.activities

import com.peltavia.tube.App
import com.peltavia.tube.response.ResponseModel

suspend fun saveEpisode(response: ResponseModel) {
    val episodeDao = App.getBuilderWithoutSsl().getEpisodeDao()
    // Throws NullPointerException when the response has no episode; nothing is inserted.
    val ep = response.getEpisode()!!
    episodeDao.insert(ep)
}
