/*
 * Records a radio station's audio stream to a file and keeps a database row for each recording.
 * startRecording inserts a row, raises the isRecording flag, starts RecordingService in the
 * foreground and launches an IO coroutine that copies the HTTP response body into a file under the
 * app's music directory. stopRecording is called from outside or by that coroutine when the stream
 * ends; it cancels the call and the job, clears the flag, stops the service and writes the end
 * time and duration. currentCall, currentRecordingId and recordingJob carry the active recording
 * between these calls.
 */
package com.galdatix.data.repository

import android.content.Context
import android.content.Intent
import android.os.Environment
import androidx.core.content.ContextCompat
import com.galdatix.data.local.AppDatabase
import com.galdatix.data.local.entity.RecordingEntity
import com.galdatix.domain.model.Recording
import com.galdatix.domain.model.Station
import com.galdatix.domain.model.Track
import com.galdatix.domain.repository.RecordingRepository
import com.galdatix.service.RecordingService
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

class RecordingRepositoryImpl @Inject constructor(
    private val db: AppDatabase,
    private val okHttpClient: OkHttpClient,
    @ApplicationContext private val context: Context
) : RecordingRepository {

    private val _isRecording = MutableStateFlow(false)
    override val isRecording: StateFlow<Boolean> = _isRecording.asStateFlow()

    /**
     * Set by startRecording and its coroutine, and cleared by stopRecording.
     */
    private var currentCall: okhttp3.Call? = null
    private var currentRecordingId: Long? = null
    private var recordingJob: kotlinx.coroutines.Job? = null

    override fun getRecordings(): Flow<List<Recording>> =
        db.recordingDao().getAll().map { it.map { e -> e.toDomain() } }

    override suspend fun startRecording(station: Station, track: Track?) {
        // A second start while a recording runs is ignored rather than replacing it.
        if (_isRecording.value) return

        // One timestamp serves as row id, start time, file name suffix and the base for duration:
        // started at 1000 and stopped at 61000 gives 60000 ms.
        val id = System.currentTimeMillis()
        currentRecordingId = id

        val dir = File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "galdatix_recordings")
        dir.mkdirs()

        // Picked by substring, with aac checked first, so a URL containing both ".aac" and ".mp3"
        // gets "aac", and one with neither gets "audio".
        val extension = when {
            station.streamUrl.contains(".aac", ignoreCase = true)  -> "aac"
            station.streamUrl.contains(".mp3", ignoreCase = true)  -> "mp3"
            else -> "audio"
        }
        // Every character that is not a digit or a Latin or Cyrillic letter becomes an underscore,
        // then the result is cut to 30 characters, so "Radio 1 FM!" becomes "Radio_1_FM_".
        val safeName = station.name.replace(Regex("[^a-zA-Z0-9а-яА-ЯёЁ]"), "_").take(30)
        val file = File(dir, "${safeName}_${id}.$extension")

        val entity = RecordingEntity(
            id = id,
            stationName = station.name,
            stationId = station.id,
            filePath = file.absolutePath,
            startTime = id,
            endTime = null,
            trackName = track?.let { "${it.artist} - ${it.song}" },
            duration = null
        )
        // The row exists before any bytes are read; endTime and duration stay null until
        // stopRecording fills them.
        db.recordingDao().insert(entity)
        _isRecording.value = true

        val intent = Intent(context, RecordingService::class.java)
        intent.putExtra(RecordingService.EXTRA_STATION_NAME, station.name)
        ContextCompat.startForegroundService(context, intent)

        // A fresh scope for each recording; the IO dispatcher carries the blocking execute and
        // read calls.
        recordingJob = CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            var outputStream: FileOutputStream? = null
            var response: okhttp3.Response? = null
            try {
                val request = Request.Builder().url(station.streamUrl).build()
                val call = okHttpClient.newCall(request)
                currentCall = call
                response = call.execute()
                if (!response.isSuccessful) {
                    android.util.Log.e("RecordingRepo", "HTTP error: ${response.code}")
                    return@launch
                }
                outputStream = FileOutputStream(file)
                val inputStream = response.body?.byteStream() ?: run {
                    android.util.Log.e("RecordingRepo", "Empty response body")
                    return@launch
                }
                val buffer = ByteArray(8192)
                // Copies 8 KB chunks until read returns -1 or the job is cancelled; cancellation
                // is only checked between reads.
                while (isActive) {
                    val bytesRead = inputStream.read(buffer)
                    if (bytesRead == -1) break
                    outputStream.write(buffer, 0, bytesRead)
                }
                inputStream.close()
            } catch (e: IOException) {
                // Cancelling the call from stopRecording surfaces as an IOException
                if (e.message?.contains("Canceled") == true) {
                    android.util.Log.d("RecordingRepo", "Recording cancelled normally")
                } else {
                    android.util.Log.e("RecordingRepo", "Recording error", e)
                }
            } finally {
                try { outputStream?.close() } catch (e: Exception) {  }
                response?.close()
                // The stream ended or failed on its own, not through stopRecording: finish the
                // recording the same way, so the flag, the service and the row's end time follow.
                if (currentCall?.isCanceled() == false) {
                    recordingJob = null
                    stopRecording()
                }
            }
        }
    }

    override suspend fun stopRecording() {
        // Cancelling the call first makes a blocked read fail, which lets the coroutine finish so
        // cancelAndJoin can return.
        currentCall?.cancel()
        currentCall = null
        recordingJob?.cancelAndJoin()
        recordingJob = null
        _isRecording.value = false
        context.stopService(Intent(context, RecordingService::class.java))

        // With no active id, because stop already ran, the row update is skipped.
        currentRecordingId?.let { recordingId ->
            val endTime = System.currentTimeMillis()
            val durationMs = endTime - recordingId
            try {
                db.recordingDao().updateEndTime(recordingId, endTime, durationMs)
            } catch (e: Exception) {
                android.util.Log.e("RecordingRepo", "Failed to update recording end time", e)
            }
        }
        currentRecordingId = null
    }

    override suspend fun deleteRecording(id: Long) {
        // The file goes first because its path is only known from the row; an unknown id just
        // reaches deleteById.
        db.recordingDao().getById(id)?.let { entity ->
            try { File(entity.filePath).delete() } catch (e: Exception) { }
        }
        db.recordingDao().deleteById(id)
    }

    private fun RecordingEntity.toDomain() = Recording(
        id, stationName, stationId,
        filePath, startTime, endTime,
        trackName, duration
    )
}
