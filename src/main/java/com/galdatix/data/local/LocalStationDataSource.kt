package com.galdatix.data.local

import android.content.Context
import com.galdatix.data.local.dto.LocalGroupDto
import com.galdatix.data.local.dto.LocalStationsResponse
import com.galdatix.domain.model.Station
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Reads the stations bundled in assets/stations.json. Disabled stations are left out; a station's
 * group name is both its genre and its one tag, and the prefix is taken from its stream URL
 * (".../rr_main_128" gives "rr_main").
 */
class LocalStationDataSource(
    private val context: Context,
    private val json: Json
) {
    // The bundled file never changes while the app runs, so it is read and parsed once.
    private val response: LocalStationsResponse by lazy {
        context.assets.open("stations.json").bufferedReader().use {
            json.decodeFromString<LocalStationsResponse>(it.readText())
        }
    }

    fun loadStations(): List<Station> {
        val groupNames = response.groups.associate { it.id to it.name }
        return response.stations.filter { it.enabled }.mapIndexed { index, dto ->
            val group = groupNames[dto.groupId].orEmpty()
            Station(
                id = dto.id,
                name = dto.name,
                prefix = dto.stream?.substringAfterLast('/')?.substringBeforeLast('_').orEmpty(),
                streamUrl = dto.stream ?: "",
                coverUrl = "",
                genre = group,
                tags = listOf(group).filter { it.isNotBlank() },
                sortOrder = index,
                source = "local"
            )
        }
    }

    fun loadGroups(): List<LocalGroupDto> = response.groups
}
