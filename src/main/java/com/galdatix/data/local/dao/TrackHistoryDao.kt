/*
 * Room access to the track_history log of played tracks, with newest-first reads, substring
 * search, deletes by id or by an artist, title and station match, and removal of old entries.
 */
package com.galdatix.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.galdatix.data.local.entity.TrackHistoryEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface TrackHistoryDao {
    @Insert
    suspend fun insert(track: TrackHistoryEntity)

    @Query("SELECT * FROM track_history ORDER BY playedAt DESC")
    fun getAll(): Flow<List<TrackHistoryEntity>>

    /**
     * Finds the query anywhere in artist or title; SQLite LIKE ignores case for ASCII letters, so
     * rock also finds Rock.
     */
    @Query("SELECT * FROM track_history WHERE artist LIKE '%' || :query || '%' OR title LIKE '%' || :query || '%' ORDER BY playedAt DESC")
    suspend fun search(query: String): List<TrackHistoryEntity>

    @Query("DELETE FROM track_history WHERE id = :id")
    suspend fun deleteById(id: Int)

    /**
     * Removes every matching play of that track, not just one entry.
     */
    @Query("DELETE FROM track_history WHERE artist = :artist AND title = :title AND stationName = :stationName")
    suspend fun deleteTrack(artist: String, title: String, stationName: String)

    /**
     * Drops entries whose playedAt is earlier than two months before the current UTC time.
     */
    @Query("DELETE FROM track_history WHERE playedAt < datetime('now', '-2 months')")
    suspend fun cleanupOld()
}
