package com.peltavia.tube.model

/**
 * A row of the `leaderboard` table. The totals arrive as text.
 */
class LeaderBoardModel {
    var userId: Int = 0
    var name: String? = null
    var image: String? = null
    var coverImage: String? = null
    var userType: Int = 0
    var totalSeconds: String? = null
    var totalVideos: String? = null
    var userTimestamp: String? = null
}
