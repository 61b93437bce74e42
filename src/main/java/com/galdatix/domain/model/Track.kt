/*
 * Holds a track's artist, song and station name; coverUrl may be null.
 */
package com.galdatix.domain.model

data class Track(
    val artist: String,
    val song: String,
    val coverUrl: String?,
    val stationName: String
)
