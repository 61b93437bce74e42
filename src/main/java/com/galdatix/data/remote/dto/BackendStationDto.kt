package com.galdatix.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * DTO станции, приходящей с бэкенда.
 */
@Serializable
data class BackendStationDto(
    val id: String,
    val stationId: Int,
    val name: String,
    val prefix: String,
    val streamUrl: String,
    val coverUrl: String? = null,
    val genre: String? = null,
    val tags: List<String> = emptyList(),
    val sortOrder: Int = 0,
    val source: String = "local",
    val isOnline: Boolean = true,
)
