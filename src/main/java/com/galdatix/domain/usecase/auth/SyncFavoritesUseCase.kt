/*
 * Fetches remote favorite ids and adds any that are missing locally; local favorites absent
 * remotely are kept, never deleted.
 */
package com.galdatix.domain.usecase.auth

import com.galdatix.domain.repository.FavoritesRepository
import com.galdatix.domain.repository.SyncRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.first

/**
 * Merges remote favorites into local (union strategy).
 */
class SyncFavoritesUseCase @Inject constructor(
    private val favoritesRepository: FavoritesRepository,
    private val syncRepository: SyncRepository,
) {
    suspend operator fun invoke() {
        // A failed remote fetch returns early, leaving local favorites untouched.
        val remoteIds = syncRepository.fetchRemoteFavorites().getOrNull() ?: return
        // first() takes one current snapshot of local ids instead of collecting the Flow.
        val localIds = favoritesRepository.getFavoriteIds().first()

        // Add remote favorites not present locally
        remoteIds.forEach { remoteId ->
            if (remoteId !in localIds) {
                favoritesRepository.addFavorite(remoteId)
            }
        }
    }
}
