/*
 * Declares the Room queries over the season table, with type 2 as the row kind that the
 * movie-named methods select and replace. The LiveData and paging queries are read directly by the
 * UI layers. replaceMovies drops every type 2 row and then inserts the given list, and rows of
 * other types stay in place.
 */
package com.peltavia.tube.room

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.peltavia.tube.model.SeasonModel
import androidx.paging.DataSource

@Dao
interface SeasonDao {
    @Query("SELECT COUNT(*) FROM season WHERE animeId = :animeId AND type = :type")
    suspend fun countSeasonsByType(animeId: Int, type: Int): Int

    @Query("DELETE FROM season WHERE animeId = :animeId")
    suspend fun deleteSeasonsByAnimeId(animeId: Int)

    /**
     * The total alias does not matter, because Room maps the single column to the Int.
     */
    @Query("SELECT COUNT(*) as total FROM season WHERE type = 2")
    suspend fun countMovies(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSeasonList(seasons: List<SeasonModel>)

    /**
     * seasonNumber breaks ties between rows that share a release date.
     */
    @Query("SELECT * FROM season WHERE type = 2 ORDER BY seasonReleaseDate DESC, seasonNumber DESC")
    fun getMovieFactory(): DataSource.Factory<Int, SeasonModel>

    /**
     * Room sends a fresh list to observers after any change to the season table.
     */
    @Query("SELECT * FROM season WHERE animeId = :animeId AND type = :type ORDER BY seasonNumber DESC")
    fun getSeasonsLive(animeId:Int, type: Int): LiveData<List<SeasonModel>>

    /**
     * Only the title is matched, and there is no type filter, so rows of every type can appear.
     */
    @Query("SELECT * FROM season WHERE title LIKE :query ORDER BY seasonReleaseDate DESC, seasonId DESC")
    fun getSeasonFactoryByQuery(query: String): DataSource.Factory<Int, SeasonModel>

    @Query("SELECT * FROM season WHERE seasonId = :seasonId LIMIT 1")
    suspend fun getSeason(seasonId: Int): SeasonModel?

    @Query("DELETE FROM season WHERE type = 2")
    suspend fun deleteAllMovies()

    // Replaces the stored movie seasons with the given list.
    suspend fun replaceMovies(seasons: List<SeasonModel>) {
        // Only type 2 rows are deleted before the insert, so a given row of another type whose key
        // clashes is overwritten by REPLACE.
        deleteAllMovies()
        insertSeasonList(seasons)
    }
}
