package com.galdatix.domain.repository

import com.galdatix.domain.model.Track
import kotlinx.coroutines.flow.Flow

/**
 * Declares played-track history: an observable list, add and remove, and a one-shot suspend search
 * that returns a plain list.
 */
interface TrackHistoryRepository {
    fun getHistory(): Flow<List<Track>>
    suspend fun addTrack(track: Track)
    suspend fun removeTrack(track: Track)
    suspend fun searchHistory(query: String): List<Track>
}
