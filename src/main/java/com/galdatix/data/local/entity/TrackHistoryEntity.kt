package com.galdatix.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * coverUrl stays nullable here, while mapped station covers use an empty string instead.
 * timestamp is UTC text "yyyy-MM-dd HH:mm:ss", the form SQLite's datetime() compares against.
 */
@Entity(tableName = "track_history")
data class TrackHistoryEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val artist: String,
    @ColumnInfo(name = "title")
    val song: String,
    val stationName: String,
    val coverUrl: String?,
    @ColumnInfo(name = "playedAt")
    val timestamp: String,
)
