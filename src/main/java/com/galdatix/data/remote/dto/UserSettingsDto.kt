/*
 * Kotlinx-serializable settings record whose nullable fields all default to null, so keys missing
 * from the input decode as null.
 */
package com.galdatix.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class UserSettingsDto(
    val theme: String? = null,
    val language: String? = null,
    val autoPlay: Boolean? = null,
    val showOffline: Boolean? = null,
    val sleepTimerMinutes: Int? = null
)
