/*
 * Suspend-style contract for the downloader table. Each call returns its result through the
 * Continuation: Unit for writes, a list for all rows, and one row or null for a lookup by id.
 */
package com.peltavia.tube.room;

import com.peltavia.tube.model.DownloaderModel;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface DownloaderDao {
    Object insert(DownloaderModel model, Continuation<? super Unit> continuation);

    Object deleteById(int id, Continuation<? super Unit> continuation);

    Object getAllDownloaders(Continuation<? super List<DownloaderModel>> continuation);

    Object getDownloaderById(int id, Continuation<? super DownloaderModel> continuation);
}
