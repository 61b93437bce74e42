/*
 * Declares the magic-link sign-in contract: request a code by email, verify it into a User,
 * observe login state and the user, and log out.
 */
package com.galdatix.domain.repository

import com.galdatix.domain.model.User
import kotlinx.coroutines.flow.Flow

interface AuthRepository {
    fun isLoggedIn(): Flow<Boolean>
    fun currentUser(): Flow<User?>
    suspend fun requestMagicLink(email: String): Result<Unit>
    suspend fun verifyMagicLink(email: String, code: String): Result<User>
    suspend fun logout()
}
