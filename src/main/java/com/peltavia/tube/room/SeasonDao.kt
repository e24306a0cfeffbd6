package com.peltavia.tube.room

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.peltavia.tube.model.SeasonModel
import unnamed.go

@Dao
interface SeasonDao {
    @Query("UPDATE seasons SET rating = :rating WHERE id = :seasonId")
    suspend fun updateSeasonRating(seasonId: Int, rating: Int): Int

    @Query("DELETE FROM seasons WHERE id = :seasonId")
    suspend fun deleteSeason(seasonId: Int)

    @Query("SELECT COUNT(id) FROM seasons")
    suspend fun countSeasons(): Int

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertSeasonList(seasons: List<SeasonModel>)

    @Query("SELECT * FROM seasons ORDER BY id ASC")
    fun getSeasonFactory(): go.a<Int, SeasonModel>

    @Query("SELECT * FROM seasons WHERE anime_id = :animeId AND type = :type ORDER BY high_rating ASC")
    fun getSeasonsLive(animeId:Int, type: Int): LiveData<List<SeasonModel>>

    /**
     * The query string is the LIKE pattern as given, so the caller supplies any % wildcards.
     */
    @Query("SELECT * FROM seasons WHERE name LIKE :query ORDER BY rating ASC")
    fun getSeasonFactoryByQuery(query: String): go.a<Int, SeasonModel>

    @Query("SELECT * FROM seasons WHERE id = :seasonId")
    suspend fun getSeason(seasonId: Int): SeasonModel

    @Query("DELETE FROM seasons")
    suspend fun deleteSeasons()

    // Replaces all stored seasons with the given list.
    suspend fun insertSeasons(seasons: List<SeasonModel>) {
        // Deleting first means IGNORE only drops duplicates inside the new list, not rows clashing
        // with old ones.
        deleteSeasons()
        insertSeasonList(seasons)
    }
}
