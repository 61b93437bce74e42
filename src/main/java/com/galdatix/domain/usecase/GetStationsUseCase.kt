/*
 * Injectable object, called like a function, that forwards to StationRepository.getStations and
 * returns its flow of stations unchanged.
 */
package com.galdatix.domain.usecase

import com.galdatix.domain.model.Station
import com.galdatix.domain.repository.StationRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class GetStationsUseCase @Inject constructor(
    private val stationRepository: StationRepository,
) {
    operator fun invoke(): Flow<List<Station>> = stationRepository.getStations()
}
