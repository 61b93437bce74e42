package com.galdatix.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The name is the key, so inserting the same tag twice keeps one row.
 */
@Entity(tableName = "tags")
data class TagEntity(
    @PrimaryKey
    val name: String,
    val type: String = "tag"
)
