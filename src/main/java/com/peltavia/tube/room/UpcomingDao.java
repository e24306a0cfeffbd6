/*
 * Declares suspend-style operations that insert a list of UpcomingModel rows, delete all of them,
 * and read all of them back.
 */
package com.peltavia.tube.room;

import com.peltavia.tube.model.UpcomingModel;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface UpcomingDao {
  Object insertUpcoming(List<UpcomingModel> items, Continuation<? super Unit> p1);

  Object deleteAllUpcoming(Continuation<? super Unit> p1);

  Object getAllUpcoming(Continuation<? super List<UpcomingModel>> p1);
}
