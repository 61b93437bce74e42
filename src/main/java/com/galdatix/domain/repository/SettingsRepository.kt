/*
 * Holds user preferences as paired observable getters and suspend setters: equalizer preset, sleep
 * timer minutes, recording toggle, enabled deeplink service ids and the last station id.
 */
package com.galdatix.domain.repository

import kotlinx.coroutines.flow.Flow

interface SettingsRepository {
    fun getEqualizerPreset(): Flow<String>
    fun getSleepTimerMinutes(): Flow<Int>
    fun isRecordingEnabled(): Flow<Boolean>
    fun getEnabledDeeplinkServices(): Flow<Set<String>>
    fun getLastStationId(): Flow<Int?>
    suspend fun setEqualizerPreset(preset: String)
    suspend fun setSleepTimerMinutes(minutes: Int)
    suspend fun setRecordingEnabled(enabled: Boolean)
    suspend fun setEnabledDeeplinkServices(serviceIds: Set<String>)
    suspend fun setLastStationId(id: Int)
}
