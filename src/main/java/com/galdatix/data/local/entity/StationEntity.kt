package com.galdatix.data.local.entity

/**
 * Tags are one String; source defaults to "record" and isFavorite to false.
 */
data class StationEntity(
    val id: Int,

    val name: String,

    val prefix: String,

    val streamUrl: String,

    val coverUrl: String,

    val genre: String,

    val tags: String,

    val sortOrder: Int,

    val source: String = "record",

    val isFavorite: Boolean = false
)
