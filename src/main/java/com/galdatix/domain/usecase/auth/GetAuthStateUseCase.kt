/*
 * Passes AuthRepository's logged-in status through unchanged as a Flow<Boolean> for callers to
 * collect.
 */
package com.galdatix.domain.usecase.auth

import com.galdatix.domain.repository.AuthRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class GetAuthStateUseCase @Inject constructor(
    private val repository: AuthRepository,
) {
    operator fun invoke(): Flow<Boolean> = repository.isLoggedIn()
}
