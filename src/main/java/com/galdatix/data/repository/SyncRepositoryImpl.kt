/*
 * Pushes favorite and history changes and fetches their remote station-id lists through
 * GaldatixApi. Each call is gated on a stored token and wraps any exception in Result.failure.
 */
package com.galdatix.data.repository

import com.galdatix.data.local.TokenDataStore
import com.galdatix.data.remote.GaldatixApi
import com.galdatix.domain.repository.SyncRepository
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Реализация [SyncRepository] — тонкая обёртка над GaldatixApi.
 *
 * • Если пользователь не залогинен (TokenDataStore.currentToken == null) —
 *   все методы мгновенно возвращают success, в сеть не идём.
 * • Если залогинен — отправляем запрос на сервер, возвращаем
 *   success/failure в чистом `Result`.
 */
@Singleton
class SyncRepositoryImpl @Inject constructor(
    private val api: GaldatixApi,
    private val tokenDataStore: TokenDataStore,
) : SyncRepository {

    /**
     * This is read on every call, so a login or logout takes effect on the next method call
     * without rebuilding the singleton.
     */
    private val isLoggedIn: Boolean
        get() = tokenDataStore.currentToken != null

    override suspend fun pushFavorite(stationId: Int): Result<Unit> {
        if (!isLoggedIn) return Result.success(Unit)
        return try {
            // Station ids go to the API as strings, but the fetch methods read them back as Ints.
            api.addFavorite(stationId.toString()); Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun removeFavorite(stationId: Int): Result<Unit> {
        if (!isLoggedIn) return Result.success(Unit)
        return try {
            api.removeFavorite(stationId.toString()); Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun pushHistory(stationId: Int): Result<Unit> {
        if (!isLoggedIn) return Result.success(Unit)
        return try {
            api.addHistory(stationId.toString()); Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun fetchRemoteFavorites(): Result<List<Int>> {
        // When logged out, this returns an empty success, so callers cannot tell "logged out"
        // apart from "no remote favorites".
        if (!isLoggedIn) return Result.success(emptyList())
        return try {
            Result.success(api.getFavorites().map { it.stationId })
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun fetchRemoteHistory(): Result<List<Int>> {
        if (!isLoggedIn) return Result.success(emptyList())
        return try {
            // History comes wrapped in an object with items, unlike favorites, which come as a
            // bare list.
            Result.success(api.getHistory().items.map { it.stationId })
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
