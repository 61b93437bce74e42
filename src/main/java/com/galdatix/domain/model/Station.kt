package com.galdatix.domain.model

/**
 * Tags come as a list here, while the database keeps them as one comma-joined string.
 */
data class Station(
    val id: Int,
    val name: String,
    val prefix: String,
    val streamUrl: String,
    val coverUrl: String,
    val genre: String,
    val tags: List<String>,
    val sortOrder: Int,
    val source: String = "record"
)
