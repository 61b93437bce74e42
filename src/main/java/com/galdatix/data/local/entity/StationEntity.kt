package com.galdatix.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Tags are one String; source defaults to "record", isFavorite and isPinned to false.
 */
@Entity(tableName = "stations")
data class StationEntity(
    @PrimaryKey
    val id: Int,

    val name: String,

    val prefix: String,

    val streamUrl: String,

    val coverUrl: String,

    val genre: String,

    val tags: String,

    val sortOrder: Int,

    val source: String = "record",

    @ColumnInfo(name = "is_favorite")
    val isFavorite: Boolean = false,

    @ColumnInfo(defaultValue = "0")
    val isPinned: Boolean = false
)
