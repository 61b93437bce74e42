package com.galdatix.data.local.dto

import kotlinx.serialization.Serializable

/**
 * Единый формат ответа для локальных источников станций.
 */
@Serializable
data class LocalStationsResponse(
    val stations: List<LocalStationDto> = emptyList(),
    val groups: List<LocalGroupDto> = emptyList(),
    val config: LocalConfigDto? = null
)
