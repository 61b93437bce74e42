/*
 * Playing a station here only stores its id as the last station in settings; no playback call is
 * made.
 */
package com.galdatix.domain.usecase

import com.galdatix.domain.model.Station
import com.galdatix.domain.repository.SettingsRepository
import javax.inject.Inject

class PlayStationUseCase @Inject constructor(
    private val settingsRepository: SettingsRepository,
) {
    suspend operator fun invoke(station: Station) {
        settingsRepository.setLastStationId(station.id)
    }
}
