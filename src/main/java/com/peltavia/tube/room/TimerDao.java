/*
 * Declares timer-table operations in the Continuation-passing form, which Kotlin callers use as
 * suspend functions returning Unit or a list of TimerModel.
 */
package com.peltavia.tube.room;

import com.peltavia.tube.model.TimerModel;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface TimerDao {
  Object insertTimer(TimerModel timer, Continuation<? super Unit> p1);

  Object deleteTimerById(int id, Continuation<? super Unit> p1);

  /**
   * Deletes every row whose id is less than or equal to maxId.
   */
  Object deleteTimersUpTo(int maxId, Continuation<? super Unit> p1);

  Object deleteAllTimers(Continuation<? super Unit> p1);

  /**
   * Returns at most 1000 rows whose sent value is 0, in ascending id order.
   */
  Object getUnsentTimers(Continuation<? super List<TimerModel>> p1);
}
