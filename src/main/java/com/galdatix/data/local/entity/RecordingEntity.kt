package com.galdatix.data.local.entity

/**
 * Holds stationName beside stationId; endTime, trackName and duration may be null.
 */
data class RecordingEntity(
    val id: Long,

    val stationName: String,

    val stationId: Int,

    val filePath: String,

    val startTime: Long,

    val endTime: Long?,

    val trackName: String?,

    val duration: Long?
)
