/*
 * Saves watched time as a timer record holding the seconds, the episode name and an optional
 * series name, through the database's timer DAO.
 */
package com.peltavia.tube.activities

import com.peltavia.tube.App
import com.peltavia.tube.model.TimerModel
import com.peltavia.tube.room.AppDatabase
import com.peltavia.tube.room.TimerDao

private fun AppDatabase.timerDao(): TimerDao = getTimerDao()

/**
* Coroutine launched from [VideoPlayerActivity.updateWatchedTimeInDatabase]
*/
suspend fun saveWatchTime(seconds: Int,
                          episodeName: String,
                          seriesName: String?) {
    // A new TimerModel is built on each call, and a null seriesName is passed through unchanged.
    App.getDatabase().timerDao().insertTimer(TimerModel(seconds, episodeName, seriesName))
}
