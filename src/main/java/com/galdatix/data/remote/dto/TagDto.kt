/*
 * Models one decoded tag, where both id and name must be present.
 */
package com.galdatix.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class TagDto(
    val id: Int,
    val name: String,
)
