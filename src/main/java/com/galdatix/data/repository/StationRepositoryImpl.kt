/*
 * Keeps a Room station table as what the UI observes, and rebuilds it on request from bundled
 * local data enriched by a remote API. getStations and getStationById stream DAO rows converted to
 * domain objects, so rows written by a refresh reach observers through those flows. The tag list
 * behind getTags lives only in memory and starts empty until refreshStations completes
 * successfully.
 */
package com.galdatix.data.repository

import android.util.Log
import androidx.room.withTransaction

import com.galdatix.data.local.AppDatabase
import com.galdatix.data.local.LocalStationDataSource
import com.galdatix.data.local.entity.StationEntity
import com.galdatix.data.local.entity.TagEntity
import com.galdatix.data.remote.ApiMapper
import com.galdatix.data.remote.RecordApi
import com.galdatix.domain.model.Station
import com.galdatix.domain.repository.StationRepository

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class StationRepositoryImpl @Inject constructor(
    private val api: RecordApi,
    private val db: AppDatabase,
    private val localDataSource: LocalStationDataSource
) : StationRepository {

    override fun getStations(): Flow<List<Station>> =
        db.stationDao().getAll().map { entities -> entities.map { it.toDomain() } }

    override fun getStationById(id: Int): Flow<Station?> =
        db.stationDao().getById(id).map { it?.toDomain() }

    /**
     * Any exception from local loading or the database writes becomes a failed Result. The remote
     * call has its own catch, so a network failure alone still returns success with unenriched
     * stations.
     */
    override suspend fun refreshStations(): Result<Unit> = try {
        Log.d("StationRepo", "refreshStations() called")
        val localStations = localDataSource.loadStations()
        Log.d("StationRepo", "Loaded ${localStations.size} local stations")
        val localGroups   = localDataSource.loadGroups()

        // Fetch remote data; on failure continue with local stations only
        val remote = try { api.getStations() } catch (e: Exception) { null }
        // A null response, result or station list all collapse to empty lists, which leaves every
        // local station unchanged.
        val remoteStations = remote?.result?.stations ?: emptyList()
        val remoteTags = remote?.result?.tags?.map { it.name } ?: emptyList()

        // Merge: keep all local stations, enrich with remote data if available
        val enrichedStations = localStations.map { local ->
            val remoteData = remoteStations.find { it.id == local.id }
            // Matching is by id and the output is built from the local list, so remote stations
            // with no local id are dropped.
            if (remoteData != null) {
                val mapped = with(ApiMapper) { remoteData.toDomain() }
                local.copy(
                    prefix = mapped.prefix,
                    streamUrl = mapped.streamUrl,
                    coverUrl = mapped.coverUrl,
                    // genre: keep local
                    genre = local.genre,
                    // merge tags from both sources
                    tags = (local.tags + mapped.tags).distinct(),
                    source = "record"
                )
            } else {
                local
            }
        }

        Log.d("StationRepo", "Saving ${enrichedStations.size} merged stations to DB")
        // sortOrder follows position in the local list, and every row is written with isPinned
        // false on each refresh; the favorite flag of a stored row is kept.
        // One transaction, so a favorite set while the refresh runs is not written back to false.
        db.withTransaction {
            // first() takes the current snapshot of favorite ids inside the transaction, so each
            // rewritten row keeps its stored favorite flag.
            val favoriteIds = db.stationDao().getFavoriteIds().first()
            db.stationDao().insertAll(enrichedStations.mapIndexed { idx, s ->
                StationEntity(
                    id = s.id,
                    name = s.name,
                    prefix = s.prefix,
                    streamUrl = s.streamUrl,
                    coverUrl = s.coverUrl,
                    genre = s.genre,
                    tags = s.tags.joinToString(","),
                    sortOrder = idx,
                    source = s.source,
                    isPinned = false,
                    isFavorite = s.id in favoriteIds
                )
            })
        }
        Log.d("StationRepo", "Inserted ${enrichedStations.size} stations into DB")

        // Global tags = local groups + remote tags
        val localGroupNames = localGroups.map { it.name }.filter { it.isNotBlank() }
        // For example, groups ["Rock", ""] with remote ["Pop", "Rock"] give ["Pop", "Rock"]. Blank
        // group names are removed, but remote tags are not filtered.
        val allTags = (localGroupNames + remoteTags).distinct().sorted()
        // Clearing and inserting run outside the transaction. A failure between them leaves the
        // tag table empty while _tags keeps its previous value.
        db.tagDao().clearAll()
        db.tagDao().insertAll(allTags.map { TagEntity(name = it) })
        _tags.value = allTags

        Result.success(Unit)
    } catch (e: Exception) {
        Log.e("StationRepo", "refreshStations() failed", e)
        Result.failure(e)
    }

    override fun getTags(): Flow<List<String>> = _tags.asStateFlow()

    /**
     * Only refreshStations writes this, and it is never read back from the tag table.
     */
    private val _tags = MutableStateFlow<List<String>>(emptyList())

    /**
     * Reverses the comma join used when saving, so a tag containing a comma comes back as two
     * tags. An empty stored string yields an empty list, and isPinned and isFavorite are not
     * carried over.
     */
    private fun StationEntity.toDomain(): Station = Station(
        id = id, name = name, prefix = prefix,
        streamUrl = streamUrl, coverUrl = coverUrl,
        genre = genre, tags = tags.split(",").filter { it.isNotBlank() },
        sortOrder = sortOrder, source = source
    )
}
