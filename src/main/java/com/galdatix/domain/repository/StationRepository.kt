/*
 * Declares the station catalog: flows of all stations, their tags and one station by id, plus a
 * suspend refresh that returns a Result.
 */
package com.galdatix.domain.repository

import com.galdatix.domain.model.Station
import kotlinx.coroutines.flow.Flow

interface StationRepository {
    fun getStations(): Flow<List<Station>>
    fun getTags(): Flow<List<String>>
    suspend fun refreshStations(): Result<Unit>
    fun getStationById(id: Int): Flow<Station?>
}
