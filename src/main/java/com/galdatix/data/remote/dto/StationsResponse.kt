/*
 * Wraps the decoded response body, whose one required result field carries the station data.
 */
package com.galdatix.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class StationsResponse(
    val result: StationsResult,
)
