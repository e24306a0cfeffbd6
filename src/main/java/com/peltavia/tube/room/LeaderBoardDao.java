/*
 * Suspend-style contract for the leaderboard table: bulk insert, clearing all rows and reading
 * them all. Each result is delivered through the Continuation.
 */
package com.peltavia.tube.room;

import com.peltavia.tube.model.LeaderBoardModel;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface LeaderBoardDao {
    Object insertAll(List<LeaderBoardModel> leaderboard, Continuation<? super Unit> continuation);

    Object deleteAll(Continuation<? super Unit> continuation);

    Object getAllLeaderBoards(Continuation<? super List<LeaderBoardModel>> continuation);
}
