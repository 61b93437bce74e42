/*
 * Room access to the stations table: observable Flows of all stations, the favorites, single rows
 * and favorite flags, plus bulk inserts that replace rows with equal keys and updates to single
 * rows.
 */
package com.galdatix.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.galdatix.data.local.entity.StationEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface StationDao {
    @Query("SELECT * FROM stations ORDER BY id")
    fun getAll(): Flow<List<StationEntity>>

    @Query("SELECT * FROM stations WHERE is_favorite = 1 ORDER BY id")
    fun getFavorites(): Flow<List<StationEntity>>

    @Query("SELECT * FROM stations WHERE id = :id")
    fun getById(id: Int): Flow<StationEntity?>

    /**
     * Emits null rather than false when no station has this id.
     */
    @Query("SELECT is_favorite FROM stations WHERE id = :id")
    fun isFavorite(id: Int): Flow<Boolean?>

    @Query("SELECT id FROM stations WHERE is_favorite = 1")
    fun getFavoriteIds(): Flow<List<Int>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(stations: List<StationEntity>)

    @Update
    suspend fun update(station: StationEntity)

    /**
     * Changes only the is_favorite column, so the whole entity need not be loaded first as update
     * requires.
     */
    @Query("UPDATE stations SET is_favorite = :isFavorite WHERE id = :id")
    suspend fun setFavorite(id: Int, isFavorite: Boolean)
}
