/*
 * Requests a magic link from AuthRepository for the given email, returning its Result unchanged.
 */
package com.galdatix.domain.usecase.auth

import com.galdatix.domain.repository.AuthRepository
import javax.inject.Inject

class RequestMagicLinkUseCase @Inject constructor(
    private val repository: AuthRepository,
) {
    suspend operator fun invoke(email: String): Result<Unit> =
        repository.requestMagicLink(email)
}
