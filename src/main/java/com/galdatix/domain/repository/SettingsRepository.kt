package com.galdatix.domain.repository

import kotlinx.coroutines.flow.Flow

interface SettingsRepository {
    val equalizerPreset: Flow<String>
    val sleepTimerMinutes: Flow<Int>
    val isRecordingEnabled: Flow<Boolean>
    val enabledDeeplinkServices: Flow<Set<String>>
    /**
     * The type is a non-null Int, so "no station yet" has to be some default value.
     */
    val lastStationId: Flow<Int>
    suspend fun setEqualizerPreset(preset: String)
    suspend fun setSleepTimerMinutes(minutes: Int)
    suspend fun setRecordingEnabled(enabled: Boolean)
    suspend fun setEnabledDeeplinkServices(serviceIds: Set<String>)
    suspend fun setLastStationId(id: Int)
}
