/*
 * Exposes each station's current track as flows, singly or keyed by station id, plus a suspend
 * refresh that returns a Result.
 */
package com.galdatix.domain.repository

import com.galdatix.domain.model.Track
import kotlinx.coroutines.flow.Flow

interface NowPlayingRepository {
    fun getNowPlaying(stationId: Int): Flow<Track?>
    fun getAllNowPlaying(): Flow<Map<Int, Track>>
    suspend fun refreshNowPlaying(): Result<Unit>
}
