/*
 * Wraps a list of NowPlayingItemDto under result; decoding requires that key, since it has no
 * default.
 */
package com.galdatix.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class NowPlayingResponse(
    val result: List<NowPlayingItemDto>,
)
