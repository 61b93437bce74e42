/*
 * Holds a user's id and email; name is optional and defaults to null.
 */
package com.galdatix.domain.model

data class User(
    val id: String,
    val email: String,
    val name: String? = null
)
