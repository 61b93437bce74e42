/*
 * Serializable sign-in reply that pairs the access token with its user.
 */
package com.galdatix.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class AuthResponseDto(
    val accessToken: String,
    val user: UserDto,
)
