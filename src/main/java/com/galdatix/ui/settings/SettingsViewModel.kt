package com.galdatix.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galdatix.domain.model.StationTestResult
import com.galdatix.domain.model.User
import com.galdatix.domain.repository.SettingsRepository
import com.galdatix.domain.usecase.TestStationsUseCase
import com.galdatix.domain.usecase.auth.GetAuthStateUseCase
import com.galdatix.domain.usecase.auth.GetCurrentUserUseCase
import com.galdatix.domain.usecase.auth.LogoutUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * ViewModel for the settings screen.
 *
 * Manages playback settings (sleep timer, etc.), radio station testing,
 * deep link configuration, and authentication state.
 *
 * @property settingsRepository Repository for persisting and reading user preferences
 * @property testStationsUseCase Use case for testing radio station availability
 * @property getAuthStateUseCase Use case for observing authentication state
 * @property getCurrentUserUseCase Use case for getting current user
 * @property logoutUseCase Use case for logging out user
 */
@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val settingsRepository: SettingsRepository,
    private val testStationsUseCase: TestStationsUseCase,
    getAuthStateUseCase: GetAuthStateUseCase,
    getCurrentUserUseCase: GetCurrentUserUseCase,
    private val logoutUseCase: LogoutUseCase
) : ViewModel() {

    /**
     * Observable state of the sleep timer duration in minutes.
     *
     * Emits the current timer value from persistent storage and updates
     * whenever the value changes. Default is 30 minutes.
     */
    val sleepTimerMinutes: StateFlow<Int> = settingsRepository.getSleepTimerMinutes()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 30)

    /**
     * Enabled deep link services.
     *
     * Returns the set of service IDs that the user has enabled for deep link launches.
     */
    val enabledServices: StateFlow<Set<String>> = settingsRepository.getEnabledDeeplinkServices()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptySet())

    private val servicesLock = Mutex()

    /**
     * Currently selected equalizer preset.
     */
    val equalizerPreset: StateFlow<String> = settingsRepository.getEqualizerPreset()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "Flat")

    /**
     * State of the recording feature.
     */
    val isRecordingEnabled: StateFlow<Boolean> = settingsRepository.isRecordingEnabled()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    /**
     * Authentication state.
     */
    val isLoggedIn: StateFlow<Boolean> = getAuthStateUseCase()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    /**
     * Current user information.
     */
    val currentUser: StateFlow<User?> = getCurrentUserUseCase()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * Whether a station test is currently running.
     */
    private val _isTesting = MutableStateFlow(false)

    /**
     * Exposed state of whether a station test is currently running.
     */
    val isTesting: StateFlow<Boolean> = _isTesting.asStateFlow()

    /**
     * Current progress of the station test (stations tested so far).
     */
    private val _testProgress = MutableStateFlow(0)

    /**
     * Exposed test progress.
     */
    val testProgress: StateFlow<Int> = _testProgress.asStateFlow()

    /**
     * Total number of stations to test.
     */
    private val _testTotal = MutableStateFlow(0)

    /**
     * Exposed test total.
     */
    val testTotal: StateFlow<Int> = _testTotal.asStateFlow()

    /**
     * Results of the last station test.
     */
    private val _testResults = MutableStateFlow<List<StationTestResult>>(emptyList())

    /**
     * Exposed test results.
     */
    val testResults: StateFlow<List<StationTestResult>> = _testResults.asStateFlow()

    /**
     * Sets the sleep timer duration and persists the change.
     *
     * Launches a coroutine in the ViewModel scope to asynchronously
     * update the setting. The change is automatically observed by
     * the [sleepTimerMinutes] StateFlow.
     *
     * @param minutes The sleep timer duration in minutes
     */
    fun setSleepTimer(minutes: Int) {
        viewModelScope.launch {
            // No range check here; minutes is passed through as given. sleepTimerMinutes changes
            // only when the repository flow emits the stored value.
            settingsRepository.setSleepTimerMinutes(minutes)
        }
    }

    /**
     * Toggles a deep link service on/off and persists the change.
     *
     * @param serviceId Service ID to toggle
     * @param enabled True to enable, false to disable
     */
    fun toggleService(serviceId: String, enabled: Boolean) {
        viewModelScope.launch {
            // Starts from the stored set and writes the whole set back, not a single change, one
            // toggle at a time, so a quick second toggle starts from the first one's result. Adding
            // an id already present or removing an absent one still persists an unchanged set.
            servicesLock.withLock {
                val current = settingsRepository.getEnabledDeeplinkServices().first().toMutableSet()
                if (enabled) {
                    current.add(serviceId)
                } else {
                    current.remove(serviceId)
                }
                settingsRepository.setEnabledDeeplinkServices(current)
            }
        }
    }

    /**
     * Sets the equalizer preset and persists the change.
     *
     * @param preset Preset name
     */
    fun setEqualizerPreset(preset: String) {
        viewModelScope.launch {
            settingsRepository.setEqualizerPreset(preset)
        }
    }

    /**
     * Enables or disables the recording feature.
     *
     * @param enabled True to enable recording, false to disable
     */
    fun setRecordingEnabled(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setRecordingEnabled(enabled)
        }
    }

    /**
     * Starts testing all radio stations.
     *
     * Launches a coroutine in the ViewModel scope to test all stations.
     * Progress is tracked via [testProgress] and [testTotal].
     * Results are stored in [testResults].
     */
    fun startTesting() {
        viewModelScope.launch {
            // Reset before the first emission so the screen does not show the previous run's
            // counts or results. testTotal stays 0 until the use case reports one.
            _isTesting.value = true
            _testProgress.value = 0
            _testTotal.value = 0
            _testResults.value = emptyList()

            // Collected locally rather than appended to _testResults on each emission.
            val results = mutableListOf<StationTestResult>()
            // collect suspends until the use case's flow completes. Every emission updates the
            // counters, even one without a result, so progress advances for each emission.
            testStationsUseCase().collect { progress ->
                _testProgress.value = progress.current
                _testTotal.value = progress.total
                progress.result?.let { results.add(it) }
            }
            // Results are published once, only after collection ends, so observers never see a
            // partial list mid-run.
            _testResults.value = results
            _isTesting.value = false
        }
    }

    /**
     * Clears the test results.
     */
    fun clearTestResults() {
        // Only the results are cleared. testProgress, testTotal and isTesting keep their values,
        // and a run still in progress replaces this empty list when it finishes.
        _testResults.value = emptyList()
    }

    /**
     * Logs out the current user.
     */
    fun logout() {
        viewModelScope.launch {
            // isLoggedIn and currentUser are not set here; they follow their use-case flows.
            logoutUseCase()
        }
    }
}
