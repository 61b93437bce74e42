/*
 * Room row describing one recording, tying a station to a file path and start time; end time,
 * track name and duration are nullable.
 */
package com.galdatix.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "recordings")
data class RecordingEntity(
    @PrimaryKey
    val id: Long,

    val stationName: String,

    val stationId: Int,

    val filePath: String,

    val startTime: Long,

    val endTime: Long?,

    val trackName: String?,

    val duration: Long?
)
