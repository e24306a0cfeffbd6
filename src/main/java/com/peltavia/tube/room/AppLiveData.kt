package com.peltavia.tube.room

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.peltavia.tube.App
import com.peltavia.tube.model.AnimeModel
import com.peltavia.tube.model.EpisodeModel
import com.peltavia.tube.model.SeasonModel

class AppLiveData : ViewModel() {
    private var seasons: LiveData<List<SeasonModel>>? = null

    fun getSeasons(anime: Int, type: Int): LiveData<List<SeasonModel>> {
        // The first call fixes the query. Later calls return the same LiveData whatever anime
        // and type they pass.
        if (seasons == null){
            seasons = App.getDatabase().seasonDao.getSeasonsLive(anime, type)
        }
        return seasons as LiveData<List<SeasonModel>>
    }

    private var episodes: LiveData<List<EpisodeModel>>? = null

    fun getEpisodes(seasonId: Int): LiveData<List<EpisodeModel>> {
        if (episodes == null){
            episodes = App.getDatabase().episodeDao.getEpisodesBySeasonIdLive(seasonId)
        }
        return episodes as LiveData<List<EpisodeModel>>
    }

    private var animes: LiveData<List<AnimeModel>>? = null

    fun getAnimes(categoryId: Int): LiveData<List<AnimeModel>> {
        // Not cached: each call runs a fresh query and replaces the held reference.
        animes = App.getDatabase().animeDao.getAnimesByCategory(categoryId)
        return animes as LiveData<List<AnimeModel>>
    }
}
