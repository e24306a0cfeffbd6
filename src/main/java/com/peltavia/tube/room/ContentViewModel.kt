package com.peltavia.tube.room

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.peltavia.tube.App
import com.peltavia.tube.model.AnimeModel
import com.peltavia.tube.model.EpisodeModel
import com.peltavia.tube.model.SeasonModel

class ContentViewModel : ViewModel() {
    private var seasons: LiveData<List<SeasonModel>>? = null

    fun getSeasons(animeId: Int, videoType: Int): LiveData<List<SeasonModel>> {
        // The first call fixes the query. Later calls return the same LiveData whatever animeId
        // and videoType they pass.
        if (seasons == null){
            seasons = App.database.seasonDao().getSeasonsLive(animeId,videoType)
        }
        return seasons as LiveData<List<SeasonModel>>
    }

    private var episodes: LiveData<List<EpisodeModel>>? = null

    fun getEpisodes(seasonId: Int): LiveData<List<EpisodeModel>> {
        if (episodes == null){
            episodes = App.database.episodeDao().getEpisodes(seasonId)
        }
        return episodes as LiveData<List<EpisodeModel>>
    }

    private var animes: LiveData<List<AnimeModel>>? = null

    fun getAnimes(categoryId: Int): LiveData<List<AnimeModel>> {
        // Not cached: each call runs a fresh query and replaces the held reference.
        animes = App.database.animeDao().getAnimesByCategory(categoryId)
        return animes as LiveData<List<AnimeModel>>
    }
}
