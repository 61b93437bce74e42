/*
 * Serializable item that pairs an integer id with one nested TrackDto value.
 */
package com.galdatix.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class NowPlayingItemDto(
    val id: Int,
    val track: TrackDto,
)
