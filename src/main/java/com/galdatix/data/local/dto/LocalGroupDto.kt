/*
 * Serializable station group; the optional text fields default to null and the Int stations list
 * defaults to empty.
 */
package com.galdatix.data.local.dto

import kotlinx.serialization.Serializable

@Serializable
data class LocalGroupDto(
    val id: Int,
    val name: String,
    val textColor: String? = null,
    val bgColor: String? = null,
    val info: String? = null,
    val stations: List<Int> = emptyList(),
)
