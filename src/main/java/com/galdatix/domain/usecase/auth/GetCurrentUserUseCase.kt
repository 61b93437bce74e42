/*
 * Forwards AuthRepository's current-user Flow unchanged, so every emission, including a null User,
 * comes straight from the repository.
 */
package com.galdatix.domain.usecase.auth

import com.galdatix.domain.model.User
import com.galdatix.domain.repository.AuthRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class GetCurrentUserUseCase @Inject constructor(
    private val repository: AuthRepository,
) {
    operator fun invoke(): Flow<User?> = repository.currentUser()
}
