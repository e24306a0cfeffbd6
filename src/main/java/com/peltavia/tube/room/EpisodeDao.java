package com.peltavia.tube.room;

import androidx.lifecycle.LiveData;

import com.peltavia.tube.model.EpisodeModel;

import java.util.List;

import kotlin.Unit;
import unnamed.Continuation;

/**
 * DAO for episodes. Apart from getEpisodesLiveData, each method delivers its result through the
 * Continuation.
 */
public interface EpisodeDao {
    Object insertAll(List<EpisodeModel> episodes, Continuation<? super Unit> continuation);

    Object insert(EpisodeModel episode, Continuation<? super Unit> continuation);

    Object getEpisodeById(int id, Continuation<? super EpisodeModel> continuation);

    Object updateEpisodeProgress(int episodeId, int progress, Continuation<? super Unit> continuation);

    Object getEpisodesByAnimeId(int animeId, Continuation<? super List<EpisodeModel>> continuation);

    /**
     * Returns a LiveData directly instead of suspending. Callers observe it for the list of the
     * given animeId.
     */
    LiveData<List<EpisodeModel>> getEpisodesLiveData(int animeId);

    Object deleteByAnimeId(int animeId, Continuation<? super Unit> continuation);

    Object deleteById(int id, Continuation<? super Unit> continuation);

    Object getRecentEpisodes(int limit, Continuation<? super List<EpisodeModel>> continuation);

    Object getLatestEpisodes(int limit, Continuation<? super List<EpisodeModel>> continuation);

    Object getEpisodesByAnimeAndSeason(int animeId, String season, Continuation<? super List<EpisodeModel>> continuation);
}
