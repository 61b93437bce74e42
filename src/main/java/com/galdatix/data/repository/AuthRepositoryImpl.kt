/*
 * Handles sign-in by magic link: an email is sent to the remote API, then the emailed code is
 * verified, and the returned token and user details are saved in the local token store. Login
 * state, the current user and logout all go through that store.
 */
package com.galdatix.data.repository

import com.galdatix.data.local.TokenDataStore
import com.galdatix.data.remote.GaldatixApi
import com.galdatix.data.remote.dto.MagicLinkRequestDto
import com.galdatix.data.remote.dto.MagicLinkVerifyDto
import com.galdatix.domain.model.User
import com.galdatix.domain.repository.AuthRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

@Singleton
class AuthRepositoryImpl @Inject constructor(
    private val api: GaldatixApi,
    private val tokenDataStore: TokenDataStore
) : AuthRepository {

    override suspend fun requestMagicLink(email: String): Result<Unit> = try {
        api.requestMagicLink(MagicLinkRequestDto(email))
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun verifyMagicLink(email: String, code: String): Result<User> = try {
        val resp = api.verifyMagicLink(MagicLinkVerifyDto(email, code))
        // Saving runs only after verification succeeds, so a rejected code leaves any stored
        // session unchanged. Exceptions from either call become a failed Result.
        tokenDataStore.saveToken(resp.accessToken, resp.user.id, resp.user.email, resp.user.name)
        Result.success(User(id = resp.user.id, email = resp.user.email, name = resp.user.name))
    } catch (e: Exception) {
        Result.failure(e)
    }

    override fun isLoggedIn(): Flow<Boolean> = tokenDataStore.isLoggedIn()

    override fun currentUser(): Flow<User?> = combine(
        tokenDataStore.userId,
        tokenDataStore.userEmail,
        tokenDataStore.userName
    ) { id, email, name ->
        if (id != null && email != null) User(id, email, name) else null
    }

    override suspend fun logout() {
        tokenDataStore.clear()
    }
}
