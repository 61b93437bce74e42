/*
 * Declares recording control: a flow of saved recordings, start for a station with an optional
 * current track, stop, and delete by id.
 */
package com.galdatix.domain.repository

import com.galdatix.domain.model.Recording
import com.galdatix.domain.model.Station
import com.galdatix.domain.model.Track
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface RecordingRepository {
    fun getRecordings(): Flow<List<Recording>>
    /**
     * Being a StateFlow, it can be read at once through value as well as collected.
     */
    val isRecording: StateFlow<Boolean>
    suspend fun startRecording(station: Station, track: Track?)
    suspend fun stopRecording()
    suspend fun deleteRecording(id: Long)
}
