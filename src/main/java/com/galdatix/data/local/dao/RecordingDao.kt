/*
 * Room access to the recordings table, where a row is inserted first and later completed by
 * setting its end time and duration; reads come back newest-first as an observable Flow.
 */
package com.galdatix.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galdatix.data.local.entity.RecordingEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface RecordingDao {
    @Query("SELECT * FROM recordings ORDER BY startTime DESC")
    fun getAll(): Flow<List<RecordingEntity>>

    @Query("SELECT * FROM recordings WHERE id = :id")
    suspend fun getById(id: Long): RecordingEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(recording: RecordingEntity)

    /**
     * Writes only these two columns, so other fields set at insert stay unchanged, and an id with
     * no row changes nothing.
     */
    @Query("UPDATE recordings SET endTime = :endTime, duration = :duration WHERE id = :id")
    suspend fun updateEndTime(id: Long, endTime: Long, duration: Long)

    @Query("DELETE FROM recordings WHERE id = :id")
    suspend fun deleteById(id: Long)
}
