package com.galdatix.domain.model

/**
 * Only the station identity, stream URL and status are required; every other detail defaults to
 * null or false.
 */
data class StationTestResult(
    val stationId: Int,
    val stationName: String,
    val streamUrl: String,
    val status: StationTestStatus,
    val httpCode: Int? = null,
    val contentType: String? = null,
    val hasIcyMetadata: Boolean = false,
    val icyTitle: String? = null,
    val hasNowPlaying: Boolean = false,
    val nowPlayingTrack: String? = null,
    val errorMessage: String? = null
)
