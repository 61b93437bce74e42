package com.galdatix.domain.usecase.auth

import com.galdatix.domain.repository.SyncRepository
import javax.inject.Inject

/**
 * Pushes a listening history event to the backend.
 */
class PushHistoryUseCase @Inject constructor(
    private val syncRepository: SyncRepository,
) {
    /**
     * The repository's Result is returned as is, with no unwrapping or retry.
     */
    suspend operator fun invoke(stationId: Int): Result<Unit> {
        return syncRepository.pushHistory(stationId)
    }
}
