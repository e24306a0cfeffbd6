package com.peltavia.tube.activities

import com.peltavia.tube.App
import com.peltavia.tube.model.UserModel
import com.peltavia.tube.room.AppDatabase
import com.peltavia.tube.room.LeaderBoardDao

/**
 * `App.getInstance().user` as the screens read it: the signed-in user (App's own `user` field is
 * private; userDefault falls back to the saved one).
 */
val App.user: UserModel?
    get() = userDefault

/**
 * The leaderboard DAO under the name LeaderBoardActivity calls.
 */
fun AppDatabase.leaderBoardDao(): LeaderBoardDao = getLeaderBoardDao()
