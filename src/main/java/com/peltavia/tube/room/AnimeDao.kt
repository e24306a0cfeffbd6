/*
 * Declares the Room queries over the anime table, which each return rows whole or as paged,
 * LiveData or suspend results. Writes use REPLACE on key clashes, and updateAnimes chains two of
 * these calls to swap the whole table.
 */
package com.peltavia.tube.room

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.peltavia.tube.model.AnimeModel
import androidx.paging.DataSource

@Dao
interface AnimeDao {
    @Query("DELETE FROM anime")
    suspend fun deleteAllAnimes()

    /**
     * Only the row whose animeId matches changes, and a missing id changes nothing.
     */
    @Query("UPDATE anime SET subscribedUserId = :value WHERE animeId = :id")
    suspend fun updateSubscribedUserId(id: Int, value: Int)

    @Query("DELETE FROM anime WHERE animeId = :id")
    suspend fun deleteAnime(id: Int)

    @Query("SELECT COUNT(*) FROM anime")
    suspend fun countAnimes(): Int

    /**
     * REPLACE overwrites any stored row with the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAnimeList(animes: List<AnimeModel>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAnime(anime: AnimeModel)

    /**
     * Each factory gives a paging source, so pages are loaded lazily in the order of its ORDER BY
     * clause.
     */
    @Query("SELECT * FROM anime ORDER BY animePopularity DESC")
    fun getAnimeFactory(): DataSource.Factory<Int, AnimeModel>

    @Query("SELECT * FROM anime WHERE subscribedUserId = :category_id")
    fun getSubscribedAnimes(category_id: Int): LiveData<List<AnimeModel>>

    @Query("SELECT * FROM anime ORDER BY releaseDate DESC")
    fun getAnimeFactoryByReleaseDate(): DataSource.Factory<Int, AnimeModel>

    @Query("SELECT * FROM anime ORDER BY title")
    fun getAnimeFactoryByTitle(): DataSource.Factory<Int, AnimeModel>

    @Query("SELECT * FROM anime WHERE animeDub = 1 ORDER BY animePopularity DESC")
    fun getDubAnimeFactory(): DataSource.Factory<Int, AnimeModel>

    @Query("SELECT * FROM anime ORDER BY animeTimestamp DESC")
    fun getAnimeFactoryByTimestamp(): DataSource.Factory<Int, AnimeModel>

    /**
     * LIKE matches the whole column unless the caller puts % wildcards into query; the same value
     * is tested against both title columns.
     */
    @Query("SELECT * FROM anime WHERE title LIKE :query OR alternativeTitles LIKE :query")
    fun getAnimeFactoryByQuery(query: String): DataSource.Factory<Int, AnimeModel>

    @Query("SELECT * FROM anime WHERE genres LIKE :query")
    fun getAnimeFactoryByGenre(query: String): DataSource.Factory<Int, AnimeModel>

    @Query("SELECT * FROM anime WHERE animeId = :id LIMIT 1")
    suspend fun getAnime(id: Int): AnimeModel?

    @Query("SELECT * FROM anime WHERE tmdbAnimeId = :id LIMIT 1")
    suspend fun getAnimeByTmdbId(id: Int): AnimeModel?

    @Query("SELECT * FROM anime WHERE animeId IN (:ids)")
    suspend fun getAnimesByIds(ids: List<Int>): List<AnimeModel>

    /**
     * Every row loses its subscription, so getSubscribedAnimes then returns nothing for every user
     * id.
     */
    @Query("UPDATE anime SET subscribedUserId = null")
    suspend fun clearSubscriptions()

    // Replaces all stored animes with the given list.
    suspend fun updateAnimes(animes: List<AnimeModel>) {
        // The delete runs first so that rows missing from the new list do not stay behind, since
        // REPLACE alone only overwrites matching keys.
        deleteAllAnimes()
        insertAnimeList(animes)
    }
}
