/*
 * Converts network DTOs into domain models. The extension functions are members of an object, so
 * callers must bring ApiMapper into scope, for example with `with(ApiMapper)`.
 */
package com.galdatix.data.remote

import com.galdatix.data.remote.dto.NowPlayingItemDto
import com.galdatix.data.remote.dto.StationDto
import com.galdatix.domain.model.Station
import com.galdatix.domain.model.Track

// --- Mappers ---

object ApiMapper {

    /**
     * The stream URL tries stream128, then stream320, then streamHls, and only if all are null
     * builds one from prefix. A missing cover or tooltip becomes an empty string.
     */
    fun StationDto.toDomain(): Station = Station(
        id = id,
        name = name,
        prefix = prefix,
        streamUrl = stream128 ?: stream320 ?: streamHls
            ?: "https://air.radiorecord.ru:805/${prefix}_128",
        coverUrl = iconFillColored ?: bgImageMobile ?: bgImage ?: "",
        genre = tooltip ?: "",
        tags = tags.map { it.name },
        sortOrder = sort,
    )

    /**
     * stationName is left empty; the cover prefers the 600 image over the 100 one.
     */
    fun NowPlayingItemDto.toDomain(): Track = Track(
        artist = track.artist,
        song = track.song,
        coverUrl = track.image600 ?: track.image100,
        stationName = "",
    )
}
