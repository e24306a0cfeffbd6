/*
 * Suspend-style contract for episode wall entries: bulk insert, reads of recent, featured, all or
 * one entry by video id, and deletion by a numeric type. Each result arrives through the
 * Continuation passed last.
 */
package com.peltavia.tube.room;

import com.peltavia.tube.model.EpisodeWallModel;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface EpisodeWallDao {
    Object insertAll(List<EpisodeWallModel> episodeWalls, Continuation<? super Unit> continuation);

    Object getRecentEpisodeWalls(Continuation<? super List<EpisodeWallModel>> continuation);

    Object getFeaturedEpisodeWalls(Continuation<? super List<EpisodeWallModel>> continuation);

    Object getAllEpisodeWalls(Continuation<? super List<EpisodeWallModel>> continuation);

    Object getEpisodeWallByVideoId(int id, Continuation<? super EpisodeWallModel> continuation);

    Object deleteByType(int type, Continuation<? super Unit> continuation);
}
