package com.peltavia.tube.activities

import com.peltavia.tube.room.AppDatabase
import com.peltavia.tube.room.LeaderBoardDao

/**
 * The leaderboard DAO under the name LeaderBoardActivity calls.
 */
fun AppDatabase.leaderBoardDao(): LeaderBoardDao = getLeaderBoardDao()
