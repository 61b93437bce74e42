/*
 * Declares remote sync calls for favorites and listening history keyed by station id, each
 * suspending and returning a Result.
 */
package com.galdatix.domain.repository

interface SyncRepository {
    suspend fun pushFavorite(stationId: Int): Result<Unit>
    suspend fun removeFavorite(stationId: Int): Result<Unit>
    suspend fun fetchRemoteFavorites(): Result<List<Int>>
    suspend fun pushHistory(stationId: Int): Result<Unit>
    suspend fun fetchRemoteHistory(): Result<List<Int>>
}
