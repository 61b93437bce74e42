/*
 * Routes one favorite change for a station to the matching SyncRepository call.
 */
package com.galdatix.domain.usecase.auth

import com.galdatix.domain.repository.SyncRepository
import javax.inject.Inject

/**
 * Pushes a favorite add/remove to the backend.
 */
class PushFavoriteUseCase @Inject constructor(
    private val syncRepository: SyncRepository,
) {
    suspend operator fun invoke(stationId: Int, isAdding: Boolean): Result<Unit> {
        // isAdding true calls pushFavorite, false calls removeFavorite; either Result is returned
        // unchanged.
        return if (isAdding) {
            syncRepository.pushFavorite(stationId)
        } else {
            syncRepository.removeFavorite(stationId)
        }
    }
}
