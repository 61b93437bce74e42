/*
 * Forwards to NowPlayingRepository.getNowPlaying, so callers get one station's track flow through
 * an injectable object called like a function.
 */
package com.galdatix.domain.usecase

import com.galdatix.domain.model.Track
import com.galdatix.domain.repository.NowPlayingRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class GetNowPlayingUseCase @Inject constructor(
    private val nowPlayingRepository: NowPlayingRepository,
) {
    operator fun invoke(stationId: Int): Flow<Track?> =
        nowPlayingRepository.getNowPlaying(stationId)
}
