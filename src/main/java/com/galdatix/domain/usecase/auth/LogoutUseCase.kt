/*
 * Delegates logout to AuthRepository; being suspend, it must run inside a coroutine.
 */
package com.galdatix.domain.usecase.auth

import com.galdatix.domain.repository.AuthRepository
import javax.inject.Inject

class LogoutUseCase @Inject constructor(
    private val repository: AuthRepository,
) {
    suspend operator fun invoke() = repository.logout()
}
