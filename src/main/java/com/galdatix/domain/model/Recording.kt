package com.galdatix.domain.model

/**
 * endTime, trackName and duration stay null while the recording runs.
 */
data class Recording(
    val id: Long,
    val stationName: String,
    val stationId: Int,
    val filePath: String,
    val startTime: Long,
    val endTime: Long?,
    val trackName: String?,
    val duration: Long?
)
