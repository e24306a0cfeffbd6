package com.peltavia.tube.response

import com.peltavia.tube.model.LeaderBoardModel

/**
 * The leaderboard reply. A missing list reads as empty.
 */
class LeaderBoardResponse : BaseResponse() {
    // Private, so Kotlin generates no getter that would clash with getLeaderBoard().
    private val leaderBoard: List<LeaderBoardModel>? = null

    fun getLeaderBoard(): List<LeaderBoardModel> = leaderBoard ?: emptyList()
}
