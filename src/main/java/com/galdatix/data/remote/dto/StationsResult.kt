/*
 * Holds decoded stations and tags; each list becomes empty when its field is absent.
 */
package com.galdatix.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class StationsResult(
    val stations: List<StationDto> = emptyList(),
    val tags: List<TagDto> = emptyList(),
)
