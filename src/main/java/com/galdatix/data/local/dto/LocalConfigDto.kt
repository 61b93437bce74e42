/*
 * Serializable configuration whose defaults fill in any missing fields as false and 0.
 */
package com.galdatix.data.local.dto

import kotlinx.serialization.Serializable

@Serializable
data class LocalConfigDto(
    val stationsBeforeGroups: Boolean = false,
    val version: Int = 0,
)
