/*
 * Verifies an email and code with AuthRepository, returning its Result: a User on success, else
 * the failure.
 */
package com.galdatix.domain.usecase.auth

import com.galdatix.domain.model.User
import com.galdatix.domain.repository.AuthRepository
import javax.inject.Inject

class VerifyMagicLinkUseCase @Inject constructor(
    private val repository: AuthRepository,
) {
    suspend operator fun invoke(email: String, code: String): Result<User> =
        repository.verifyMagicLink(email, code)
}
