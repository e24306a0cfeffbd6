package com.peltavia.tube.room;

import androidx.lifecycle.LiveData;

import com.peltavia.tube.model.EpisodeModel;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * DAO for episodes. Apart from getEpisodesBySeasonIdLive, each method delivers its result through the
 * Continuation.
 */
public interface EpisodeDao {
    Object insertEpisodes(List<EpisodeModel> episodes, Continuation<? super Unit> continuation);

    Object insertEpisode(EpisodeModel episode, Continuation<? super Unit> continuation);

    Object getEpisodeByVideoId(int videoId, Continuation<? super EpisodeModel> continuation);

    Object updateDuration(int videoId, int duration, Continuation<? super Unit> continuation);

    Object getEpisodesByAnimeId(int animeId, Continuation<? super List<EpisodeModel>> continuation);

    /**
     * Returns a LiveData directly instead of suspending. Callers observe it for the list of the
     * given seasonId.
     */
    LiveData<List<EpisodeModel>> getEpisodesBySeasonIdLive(int seasonId);

    Object deleteByAnimeId(int animeId, Continuation<? super Unit> continuation);

    Object deleteBySeasonId(int seasonId, Continuation<? super Unit> continuation);

    Object getEpisodesBySeasonId(int seasonId, Continuation<? super List<EpisodeModel>> continuation);

    Object getEpisodesBySeasonIdDesc(int seasonId, Continuation<? super List<EpisodeModel>> continuation);

    Object searchEpisodesByTitle(int seasonId, String title, Continuation<? super List<EpisodeModel>> continuation);
}
