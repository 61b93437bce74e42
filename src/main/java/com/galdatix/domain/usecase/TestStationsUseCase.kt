/*
 * Tests every station one at a time and reports progress as a cold Flow. It takes a single
 * snapshot of the station list, refreshes now-playing data, then snapshots the now-playing map
 * keyed by station id. Each test runs on the IO dispatcher, and a Progress is emitted after it.
 */
package com.galdatix.domain.usecase

import com.galdatix.data.repository.StationTester
import com.galdatix.domain.model.StationTestResult
import com.galdatix.domain.repository.NowPlayingRepository
import com.galdatix.domain.repository.StationRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

class TestStationsUseCase @Inject constructor(
    private val stationRepository: StationRepository,
    private val nowPlayingRepository: NowPlayingRepository,
    internal val stationTester: StationTester
) {
    data class Progress(
        val current: Int,
        val total: Int,
        val result: StationTestResult? = null
    )

    operator fun invoke(): Flow<Progress> = flow {
        val stations = stationRepository.getStations().first()

        // Get current now playing data
        nowPlayingRepository.refreshNowPlaying()
        val nowPlayingMap = nowPlayingRepository.getAllNowPlaying().first()

        stations.forEachIndexed { index, station ->
            val result = withContext(Dispatchers.IO) {
                // A station with no entry in the map is passed null.
                stationTester.test(station, nowPlayingMap[station.id])
            }
            // Emitting stays outside withContext because a flow may not emit from another context;
            // current is 1-based, so the third of ten stations gives 3/10, and an empty list emits
            // nothing.
            emit(Progress(current = index + 1, total = stations.size, result = result))
        }
    }
}
