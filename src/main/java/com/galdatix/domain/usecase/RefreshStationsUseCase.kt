/*
 * Forwards to StationRepository.refreshStations and passes its Result through unchanged to the
 * caller.
 */
package com.galdatix.domain.usecase

import com.galdatix.domain.repository.StationRepository
import javax.inject.Inject

class RefreshStationsUseCase @Inject constructor(
    private val stationRepository: StationRepository,
) {
    suspend operator fun invoke(): Result<Unit> = stationRepository.refreshStations()
}
