/*
 * Holds the outcome of testing one station's URL. Only stationId, stationName, url and status are
 * required; the other fields default to null or false, so a result can be built with just those
 * four.
 */
package com.galdatix.domain.model

data class StationTestResult(
    val stationId: Int,
    val stationName: String,
    val url: String,
    val status: StationTestStatus,
    val httpCode: Int? = null,
    val contentType: String? = null,
    val hasMetadataInt: Boolean = false,
    val icyTitle: String? = null,
    val hasNowPlayingTrack: Boolean = false,
    val nowPlayingText: String? = null,
    val error: String? = null
)
