/*
 * Flips a station's favorite status by reading its current state once, then removing or adding it
 * accordingly.
 */
package com.galdatix.domain.usecase

import com.galdatix.domain.model.Station
import com.galdatix.domain.repository.FavoritesRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.first

class ToggleFavoriteUseCase @Inject constructor(
    private val favoritesRepository: FavoritesRepository
) {
    /**
     * Returns the state the toggle produced: true when the station was added.
     */
    suspend operator fun invoke(station: Station): Boolean {
        val isFavorite = favoritesRepository.isFavorite(station.id).first()
        if (isFavorite) {
            favoritesRepository.removeFavorite(station.id)
        } else {
            favoritesRepository.addFavorite(station)
        }
        // Returns the opposite of the state read before the change rather than re-reading the
        // repository.
        return !isFavorite
    }
}
