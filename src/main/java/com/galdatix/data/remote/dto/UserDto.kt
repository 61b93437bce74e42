/*
 * Serializable user record that requires id and email; name defaults to null when absent.
 */
package com.galdatix.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class UserDto(
    val id: String,
    val email: String,
    val name: String? = null,
)
