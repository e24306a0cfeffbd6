package com.peltavia.tube.room

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.peltavia.tube.model.AnimeModel
import unnamed.go

@Dao
interface AnimeDao {
    @Query("DELETE FROM animes")
    suspend fun deleteAllAnimes()

    @Query("UPDATE animes SET is_bookmark = :value WHERE id IS :id")
    suspend fun updateAnime(id: Int, value: Int)

    @Query("DELETE FROM animes WHERE id = :id")
    suspend fun deleteAnime(id: Int)

    @Query("SELECT COUNT(id) FROM animes")
    suspend fun countAnimes(): Int

    /**
     * IGNORE skips any row whose key already exists and leaves the stored row unchanged.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAnimeList(animes: List<AnimeModel>)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAnime(anime: AnimeModel)

    @Query("SELECT * FROM animes ORDER BY id ASC")
    fun getAnimeFactory(): go.a<Int, AnimeModel>

    /**
     * IN over a single column compares for equality with that column's value.
     */
    @Query("SELECT * FROM animes WHERE :category_id IN (categories) ORDER BY name ASC")
    fun getAnimesByCategory(category_id: Int): LiveData<List<AnimeModel>>

    @Query("SELECT * FROM animes ORDER BY high_rating ASC")
    fun getAnimeFactoryByRating(): go.a<Int, AnimeModel>

    @Query("SELECT * FROM animes ORDER BY popularity ASC")
    fun getPopularAnimeFactory(): go.a<Int, AnimeModel>

    @Query("SELECT * FROM animes ORDER BY released ASC")
    fun getRecentAnimeFactory(): go.a<Int, AnimeModel>

    @Query("SELECT * FROM animes ORDER BY rating ASC")
    fun getTopAnimeFactory(): go.a<Int, AnimeModel>

    /**
     * The query is used as the LIKE pattern as given, so the caller adds any % wildcards.
     */
    @Query("SELECT * FROM animes WHERE name LIKE :query ORDER BY rating ASC")
    fun getAnimeFactoryByQuery(query: String): go.a<Int, AnimeModel>

    @Query("SELECT * FROM animes WHERE name LIKE :query ORDER BY popularity ASC")
    fun getPopularAnimeFactoryByQuery(query: String): go.a<Int, AnimeModel>

    @Query("SELECT * FROM animes WHERE id = :id")
    suspend fun getAnime(id: Int): AnimeModel

    @Query("SELECT * FROM animes WHERE id = :id")
    suspend fun getAnimeDetails(id: Int): AnimeModel

    @Query("SELECT * FROM animes WHERE id IN (:ids)")
    suspend fun getAnimesByIds(ids: List<Int>): List<AnimeModel>

    @Query("DELETE FROM animes")
    suspend fun deleteAnimes()

    // Replaces all stored animes with the given list.
    suspend fun insertAnimes(animes: List<AnimeModel>) {
        // Deleting first means IGNORE can only drop duplicates within the new list, never rows
        // clashing with old data.
        deleteAnimes()
        insertAnimeList(animes)
    }
}
