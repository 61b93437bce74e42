/*
 * Checks whether a station's stream is live by opening one streaming GET and sorting the outcome
 * into a StationTestResult status. test builds a client with short timeouts and asks for ICY
 * metadata. On a 2xx reply, if the server gives a numeric icy-metaint, it hands the open response
 * to readIcyTitle, which reads the first interleaved metadata block. The status then depends on
 * whether either the ICY title or the supplied nowPlaying track exists. An IOException maps to
 * OFFLINE, and any other exception maps to ERROR.
 */
package com.galdatix.data.repository

import com.galdatix.domain.model.Station
import com.galdatix.domain.model.StationTestResult
import com.galdatix.domain.model.StationTestStatus
import com.galdatix.domain.model.Track
import java.io.IOException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import okio.BufferedSource

/**
 * Проверяет стрим одной радиостанции на жизнеспособность:
 * HTTP-доступность, live-stream метаданные (ICY/StreamTitle), наличие трека
 * Now Playing и базовые параметры потока.
 */
@Singleton
class StationTester @Inject constructor(
    private val okHttpClient: OkHttpClient
) {

    suspend fun test(station: Station, nowPlaying: Track?): StationTestResult {
        // Derives a client from the injected one with 8-second connect and read timeouts, so a
        // server that stops sending bytes cannot hold the test open indefinitely.
        val client = okHttpClient.newBuilder()
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(8, TimeUnit.SECONDS)
            .build()
        val request = Request.Builder()
            .url(station.streamUrl)
            .header("Icy-Metadata", "1")
            .build()

        return try {
            // use closes the response when the block ends, which also releases the otherwise
            // endless stream body.
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    StationTestResult(
                        stationId = station.id,
                        stationName = station.name,
                        url = station.streamUrl,
                        status = StationTestStatus.OFFLINE,
                        httpCode = response.code,
                        error = "HTTP ${response.code}"
                    )
                } else {
                    val contentType = response.header("Content-Type")
                    val isStream = contentType?.startsWith("audio") == true
                    // A missing or non-numeric header yields null, so the metadata block is
                    // skipped entirely.
                    val metaInt = response.header("icy-metaint")?.toIntOrNull()
                    val hasMetadataInt = metaInt != null
                    val icyTitle = metaInt?.let { readIcyTitle(response, it) }
                    // If there is neither an ICY title nor nowPlaying, content type decides the
                    // status: audio/mpeg gives OK_NO_META, while text/html or a missing type gives
                    // ERROR. Either source of a title alone gives OK.
                    val status = if (icyTitle == null && nowPlaying == null) {
                        if (isStream) StationTestStatus.OK_NO_META else StationTestStatus.ERROR
                    } else {
                        StationTestStatus.OK
                    }
                    StationTestResult(
                        stationId = station.id,
                        stationName = station.name,
                        url = station.streamUrl,
                        status = status,
                        httpCode = response.code,
                        contentType = contentType,
                        hasMetadataInt = hasMetadataInt,
                        icyTitle = icyTitle,
                        hasNowPlayingTrack = nowPlaying != null,
                        nowPlayingText = nowPlaying?.let { "${it.artist} - ${it.song}" },
                        error = null
                    )
                }
            }
        } catch (e: IOException) {
            // Connection failures and timeouts (SocketTimeoutException is an IOException) are
            // reported as OFFLINE, not ERROR.
            StationTestResult(
                stationId = station.id,
                stationName = station.name,
                url = station.streamUrl,
                status = StationTestStatus.OFFLINE,
                error = e.message ?: "Network error"
            )
        } catch (e: Exception) {
            StationTestResult(
                stationId = station.id,
                stationName = station.name,
                url = station.streamUrl,
                status = StationTestStatus.ERROR,
                error = e.message ?: "Unknown error"
            )
        }
    }

    /**
     * Читает ICY StreamTitle из потока. Сервер присылает метаданные каждые
     * [metaInt] audio-байт; сразу после аудио-данных идёт байт длины `L`,
     * затем `L*16` байт метаданных вида:
     *
     *     StreamTitle='Artist - Song';StreamUrl='...';
     *
     * Мы пропускаем ровно [metaInt] байт аудио, читаем 1 байт длины
     * и само тело метаданных.
     */
    private fun readIcyTitle(response: Response, metaInt: Int): String? {
        return try {
            val source = response.body?.source() ?: return null
            val skipBuffer = Buffer()
            var skipped = 0L
            // source.read may return fewer bytes than asked for, so the loop repeats until exactly
            // metaInt audio bytes are consumed, in pieces of at most 8192. For example, metaInt
            // 16000 takes 8192 and then 7808 if each read is full.
            while (skipped < metaInt) {
                val chunk = (metaInt - skipped).coerceAtMost(8192L)
                val read = source.read(skipBuffer, chunk)
                // The stream ended before the first metadata block, so there is no title.
                if (read == -1L) return null
                skipped += read
            }
            skipBuffer.clear()

            // Masking makes the byte unsigned (0..255), so the body is at most 255*16 = 4080
            // bytes.
            val lengthByte = source.readByte().toInt() and 0xFF
            // A zero length means this block carries no metadata.
            if (lengthByte == 0) return null
            val metaBytes = source.readByteArray(lengthByte.toLong() * 16L)
            // Decodes with the platform default charset and strips the NUL padding that fills the
            // block up to a multiple of 16.
            val metaStr = String(metaBytes).trim('\u0000')

            val match = Regex("StreamTitle='([^']*)'").find(metaStr)
            match?.groupValues?.get(1)?.trim()?.takeIf { it.isNotBlank() }
        } catch (e: Exception) {
            null
        }
    }
}
