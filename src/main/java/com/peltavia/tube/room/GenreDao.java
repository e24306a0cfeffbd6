/*
 * Suspend-style contract for the genre table: bulk insert, clearing all rows, reading all rows and
 * counting them. Each result is delivered through its Continuation.
 */
package com.peltavia.tube.room;

import com.peltavia.tube.model.GenreListModel;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface GenreDao {
    Object insertAll(List<GenreListModel> genres, Continuation<? super Unit> continuation);

    Object deleteAllGenres(Continuation<? super Unit> continuation);

    Object getAllGenres(Continuation<? super List<GenreListModel>> continuation);

    Object getGenreCount(Continuation<? super Integer> continuation);
}
