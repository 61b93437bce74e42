/*
 * Holds one station record for kotlinx.serialization, where only id, groupId and name are
 * required.
 */
package com.galdatix.data.local.dto

import kotlinx.serialization.Serializable

/**
 * Input without an optional field takes its default, so a station counts as enabled unless the
 * data says otherwise.
 */
@Serializable
data class LocalStationDto(
    val id: Int,
    val groupId: Int,
    val name: String,
    val bitrate: String? = null,
    val site: String? = null,
    val stream: String? = null,
    val type: String? = null,
    val iconText: String? = null,
    val textColor: String? = null,
    val bgColor: String? = null,
    val enabled: Boolean = true,
    val notWorked: Boolean = false,
    val isNew: Boolean = false,
)
