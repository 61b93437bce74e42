/*
 * Stores user settings in a Preferences DataStore named "settings" and exposes each one as a Flow
 * with a matching suspend setter. Each getter maps the whole preferences snapshot down to one key
 * and falls back to a default when that key is absent. Each setter writes one key in an edit
 * transaction, and collectors of the matching Flow then receive the new value.
 */
package com.galdatix.data.repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.galdatix.domain.repository.SettingsRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import javax.inject.Inject

/**
 * Top-level delegate so the process holds one DataStore for this file, since DataStore rejects two
 * active instances on the same file.
 */
private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

class SettingsRepositoryImpl @Inject constructor(
    @ApplicationContext private val context: Context
) : SettingsRepository {

    private val dataStore: DataStore<Preferences> = context.dataStore

    companion object {
        /**
         * These key names are what is stored on disk; renaming one makes saved values unreachable,
         * so getters return their defaults.
         */
        internal val LAST_STATION_ID = intPreferencesKey("last_station_id")
        internal val SLEEP_TIMER = intPreferencesKey("sleep_timer_minutes")
        internal val ENABLED_SERVICES = stringSetPreferencesKey("enabled_deeplink_services")
        internal val EQUALIZER_PRESET = stringPreferencesKey("equalizer_preset")
        internal val RECORDING_ENABLED = booleanPreferencesKey("recording_enabled")
    }

    // Emits null until a station is saved, unlike the other getters, which supply defaults.
    override fun getLastStationId(): Flow<Int?> = dataStore.data.map {
        it[LAST_STATION_ID]
    }

    override suspend fun setLastStationId(id: Int) {
        dataStore.edit { it[LAST_STATION_ID] = id }
    }

    override fun getSleepTimerMinutes(): Flow<Int> = dataStore.data.map {
        it[SLEEP_TIMER] ?: 30
    }

    override suspend fun setSleepTimerMinutes(minutes: Int) {
        dataStore.edit { it[SLEEP_TIMER] = minutes }
    }

    override fun getEnabledDeeplinkServices(): Flow<Set<String>> = dataStore.data.map {
        // The default applies only when the key is absent; a saved empty set stays empty.
        it[ENABLED_SERVICES] ?: setOf("yandex", "vk", "spotify", "apple", "youtube")
    }

    override suspend fun setEnabledDeeplinkServices(serviceIds: Set<String>) {
        // Replaces the whole stored set rather than merging with it.
        dataStore.edit { it[ENABLED_SERVICES] = serviceIds }
    }

    override fun getEqualizerPreset(): Flow<String> = dataStore.data.map {
        it[EQUALIZER_PRESET] ?: "Flat"
    }

    override suspend fun setEqualizerPreset(preset: String) {
        dataStore.edit { it[EQUALIZER_PRESET] = preset }
    }

    override fun isRecordingEnabled(): Flow<Boolean> = dataStore.data.map {
        it[RECORDING_ENABLED] ?: false
    }

    override suspend fun setRecordingEnabled(enabled: Boolean) {
        dataStore.edit { it[RECORDING_ENABLED] = enabled }
    }

}
