/*
 * Keeps the database LiveData for seasons, episodes and subscribed animes, so observers can reuse
 * the same stream across configuration changes. The season and episode getters cache by their
 * arguments and query Room again only when those change.
 */
package com.peltavia.tube.room

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.peltavia.tube.App
import com.peltavia.tube.model.AnimeModel
import com.peltavia.tube.model.EpisodeModel
import com.peltavia.tube.model.SeasonModel

class ContentViewModel : ViewModel() {
    private var seasons: LiveData<List<SeasonModel>>? = null
    /**
     * Records the anime and type behind seasons, so a call with other arguments is detected.
     */
    private var seasonsQuery: Pair<Int, Int>? = null

    fun getSeasons(anime: Int, type: Int): LiveData<List<SeasonModel>> {
        // Later calls with the same anime and type return the same LiveData; other values query
        // again.
        if (seasons == null || seasonsQuery != Pair(anime, type)){
            seasonsQuery = Pair(anime, type)
            seasons = App.getDatabase().seasonDao.getSeasonsLive(anime, type)
        }
        // The cast cannot fail, because the branch above sets seasons whenever it was null.
        return seasons as LiveData<List<SeasonModel>>
    }

    private var episodes: LiveData<List<EpisodeModel>>? = null
    private var episodesSeasonId = 0

    fun getEpisodes(seasonId: Int): LiveData<List<EpisodeModel>> {
        // Example: getEpisodes(5) runs the query, a second getEpisodes(5) returns that LiveData,
        // and getEpisodes(7) replaces it. The null check forces the first query even for seasonId
        // 0.
        if (episodes == null || seasonId != episodesSeasonId){
            episodesSeasonId = seasonId
            episodes = App.getDatabase().episodeDao.getEpisodesBySeasonIdLive(seasonId)
        }
        return episodes as LiveData<List<EpisodeModel>>
    }

    var animes: LiveData<List<AnimeModel>>? = null
        private set

    /**
     * Unlike the getters above, every call builds a new LiveData and overwrites animes.
     */
    fun getAnimes(userId: Int): LiveData<List<AnimeModel>> {
        animes = App.getDatabase().animeDao.getSubscribedAnimes(userId)
        return animes as LiveData<List<AnimeModel>>
    }
}
