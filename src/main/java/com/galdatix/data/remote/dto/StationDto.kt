/*
 * Holds one station record as kotlinx.serialization decodes it from JSON, with its stream links,
 * images and nested tags.
 */
package com.galdatix.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id, title and prefix have no defaults, so decoding fails if one is missing; any other
 * missing key becomes null, zero or an empty tag list.
 */
@Serializable
data class StationDto(
    val id: Int,
    @SerialName("title") val name: String,
    val prefix: String,
    val tooltip: String? = null,
    val sort: Int = 0,
    @SerialName("bg_image") val bgImage: String? = null,
    @SerialName("bg_image_mobile") val bgImageMobile: String? = null,
    @SerialName("icon_fill_colored") val iconFillColored: String? = null,
    @SerialName("stream_128") val stream128: String? = null,
    @SerialName("stream_320") val stream320: String? = null,
    @SerialName("stream_hls") val streamHls: String? = null,
    val tags: List<TagDto> = emptyList(),
)
