/*
 * Stores played tracks in the Room history table and turns rows back into domain Track values.
 * Reads come as a Flow from the DAO. Each add stamps the row with a UTC timestamp, inserts it, and
 * then prunes old rows.
 */
package com.galdatix.data.repository

import com.galdatix.data.local.AppDatabase
import com.galdatix.data.local.entity.TrackHistoryEntity
import com.galdatix.domain.model.Track
import com.galdatix.domain.repository.TrackHistoryRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class TrackHistoryRepositoryImpl @Inject constructor(
    private val db: AppDatabase
) : TrackHistoryRepository {

    /**
     * Each list the DAO emits is remapped as a whole, so observers always receive complete lists
     * of domain tracks.
     */
    override fun getHistory(): Flow<List<Track>> =
        db.trackHistoryDao().getAll().map { entities ->
            entities.map { it.toDomain() }
        }

    override suspend fun addTrack(track: Track) {
        val entity = TrackHistoryEntity(
            artist = track.artist,
            song = track.song,
            stationName = track.stationName,
            coverUrl = track.coverUrl,
            // UTC text, as cleanupOld compares it with datetime('now', '-2 months').
            timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
        )
        db.trackHistoryDao().insert(entity)
        // Pruning runs only here, right after each insert, so history is trimmed only when a track
        // is added.
        db.trackHistoryDao().cleanupOld()
    }

    override suspend fun removeTrack(track: Track) {
        // Matching uses artist, song and station name, not the timestamp.
        db.trackHistoryDao().deleteTrack(track.artist, track.song, track.stationName)
    }

    override suspend fun searchHistory(query: String): List<Track> =
        db.trackHistoryDao().search(query).map { it.toDomain() }

    /**
     * The stored timestamp is dropped, so domain tracks carry no play time.
     */
    private fun TrackHistoryEntity.toDomain() = Track(
        artist = artist,
        song = song,
        coverUrl = coverUrl,
        stationName = stationName
    )
}
