/*
 * Exposes favourite stations kept in the local database, both as flows of domain stations and as
 * flows of ids. A favourite is added or removed by setting a flag on the station's id. Both add
 * overloads set the same flag, and removing clears it.
 */
package com.galdatix.data.repository

import com.galdatix.data.local.AppDatabase
import com.galdatix.data.local.entity.StationEntity
import com.galdatix.domain.model.Station
import com.galdatix.domain.repository.FavoritesRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class FavoritesRepositoryImpl @Inject constructor(
    private val db: AppDatabase
) : FavoritesRepository {

    override fun getFavorites(): Flow<List<Station>> =
        db.stationDao().getFavorites().map { entities -> entities.map { it.toDomain() } }

    override fun getFavoriteIds(): Flow<Set<Int>> =
        db.stationDao().getFavoriteIds().map { it.toSet() }

    override suspend fun addFavorite(station: Station) {
        db.stationDao().setFavorite(station.id, true)
    }

    override suspend fun addFavorite(stationId: Int) {
        db.stationDao().setFavorite(stationId, true)
    }

    override suspend fun removeFavorite(stationId: Int) {
        db.stationDao().setFavorite(stationId, false)
    }

    override fun isFavorite(stationId: Int): Flow<Boolean> =
        db.stationDao().isFavorite(stationId).map { it ?: false }

    override suspend fun reorderFavorites(orderedIds: List<Int>) {
        // No-op: the stored order is left unchanged.
    }

    private fun StationEntity.toDomain() = Station(
        id = id,
        name = name,
        prefix = prefix,
        streamUrl = streamUrl,
        coverUrl = coverUrl,
        genre = genre,
        tags = tags.split(",").filter { it.isNotBlank() },
        sortOrder = sortOrder,
        source = source
    )
}
