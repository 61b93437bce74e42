/*
 * Serializable track record whose two image fields default to null when absent.
 */
package com.galdatix.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class TrackDto(
    val id: Int,
    val artist: String,
    val song: String,
    val image600: String? = null,
    val image100: String? = null,
)
