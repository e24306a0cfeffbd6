package com.peltavia.tube.activities

import com.peltavia.tube.App
import com.peltavia.tube.response.ResponseModel

// Stores the episode of an impression response in the local database
class ImpressionCoroutine(private val response: ResponseModel) {

    /**
     * Throws NullPointerException when the response carries no episode model.
     */
    suspend fun run() {
        App.getBuilderWithoutSsl().getEpisodeDao().insert(response.getEpisodeModel()!!)
    }

}
