/*
 * Declares favorite-station storage as observable flows of stations, ids and per-station status,
 * with suspend calls that add by Station or by id, remove, and reorder by an id list.
 */
package com.galdatix.domain.repository

import com.galdatix.domain.model.Station
import kotlinx.coroutines.flow.Flow

interface FavoritesRepository {
    fun getFavorites(): Flow<List<Station>>
    fun getFavoriteIds(): Flow<Set<Int>>
    fun isFavorite(stationId: Int): Flow<Boolean>
    suspend fun addFavorite(station: Station)
    suspend fun addFavorite(stationId: Int)
    suspend fun removeFavorite(stationId: Int)
    suspend fun reorderFavorites(orderedIds: List<Int>)
}
