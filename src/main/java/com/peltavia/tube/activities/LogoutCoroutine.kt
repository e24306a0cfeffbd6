/*
 * Clears logout state by deleting the Firebase instance ID and then every stored timer.
 */
package com.peltavia.tube.activities

import com.peltavia.tube.App
import com.google.firebase.iid.FirebaseInstanceId
import java.io.IOException

suspend fun LogoutCoroutine() {
    val instanceId = FirebaseInstanceId.getInstance();
    try {
        // An I/O failure here is ignored so timer deletion still runs.
        instanceId.deleteInstanceId();
    } catch (e: IOException) {

    }
    val database = App.getDatabase();

    val timerDao = database.getTimerDao();
    timerDao.deleteAllTimers();

}
