package com.galdatix.data.local.entity

/**
 * coverUrl stays nullable here, while mapped station covers use an empty string instead.
 */
data class TrackHistoryEntity(
    val id: Int = 0,
    val artist: String,
    val song: String,
    val stationName: String,
    val coverUrl: String?,
    val timestamp: Long,
)
