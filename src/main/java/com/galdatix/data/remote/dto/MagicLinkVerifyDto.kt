/*
 * Holds an email string and a code string together as one kotlinx-serializable value.
 */
package com.galdatix.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class MagicLinkVerifyDto(val email: String, val code: String)
