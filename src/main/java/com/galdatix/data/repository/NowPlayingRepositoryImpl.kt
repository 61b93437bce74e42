/*
 * Holds an in-memory map of station id to current track, which refreshNowPlaying fills from the
 * remote API and the getters expose as flows. Readers see an empty map until a refresh succeeds,
 * and each success replaces the whole map.
 */
package com.galdatix.data.repository

import com.galdatix.data.remote.ApiMapper
import com.galdatix.data.remote.RecordApi
import com.galdatix.domain.model.Track
import com.galdatix.domain.repository.NowPlayingRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

class NowPlayingRepositoryImpl @Inject constructor(
    private val api: RecordApi
) : NowPlayingRepository {

    private val _nowPlaying = MutableStateFlow<Map<Int, Track>>(emptyMap())

    /**
     * Emits null for a station missing from the latest refresh.
     */
    override fun getNowPlaying(stationId: Int): Flow<Track?> =
        _nowPlaying.map { it[stationId] }

    override fun getAllNowPlaying(): Flow<Map<Int, Track>> = _nowPlaying

    override suspend fun refreshNowPlaying(): Result<Unit> {
        return try {
            val response = api.getNowPlaying()
            _nowPlaying.value = response.result.associate {
                // When ids repeat, associate keeps the last track.
                it.id to with(ApiMapper) { it.toDomain() }
            }
            Result.success(Unit)
        } catch (e: Exception) {
            // The previous map stays published on failure.
            Result.failure(e)
        }
    }
}
