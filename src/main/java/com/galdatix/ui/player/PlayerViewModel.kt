/*
 * Holds the player screen's state: the chosen station, its current track, the playlist used for
 * skipping, the enabled link services and the full station list, each exposed as a read-only
 * StateFlow. Calling play is the main path: it starts the stream through PlayerController, pushes
 * the station to history and restarts one job that polls now-playing data, reads this station's
 * track and falls back to parsed ICY titles. Skip commands from the controller come back through
 * playNext and playPrevious, which call play again. Each new non-null track is also written to the
 * track history.
 */
package com.galdatix.ui.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galdatix.domain.model.DeeplinkService
import com.galdatix.domain.model.Station
import com.galdatix.domain.model.Track
import com.galdatix.domain.repository.NowPlayingRepository
import com.galdatix.domain.repository.RecordingRepository
import com.galdatix.domain.repository.SettingsRepository
import com.galdatix.domain.repository.StationRepository
import com.galdatix.domain.repository.TrackHistoryRepository
import com.galdatix.domain.usecase.GetNowPlayingUseCase
import com.galdatix.domain.usecase.GetStationsUseCase
import com.galdatix.domain.usecase.SearchTrackInServiceUseCase
import com.galdatix.domain.usecase.ToggleFavoriteUseCase
import com.galdatix.domain.usecase.auth.PushHistoryUseCase
import com.galdatix.service.PlayerController
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

@HiltViewModel
class PlayerViewModel @Inject constructor(
    private val playerController: PlayerController,
    private val stationRepository: StationRepository,
    private val nowPlayingRepository: NowPlayingRepository,
    private val getStationsUseCase: GetStationsUseCase,
    private val getNowPlayingUseCase: GetNowPlayingUseCase,
    private val searchTrackInServiceUseCase: SearchTrackInServiceUseCase,
    private val toggleFavoriteUseCase: ToggleFavoriteUseCase,
    private val trackHistoryRepository: TrackHistoryRepository,
    private val settingsRepository: SettingsRepository,
    private val recordingRepository: RecordingRepository,
    private val pushHistoryUseCase: PushHistoryUseCase,
) : ViewModel() {

    val isPlaying: StateFlow<Boolean> = playerController.isPlaying
    val currentStationPrefix: StateFlow<String?> = playerController.currentStationPrefix

    /**
     * Null until the first play; playNext, playPrevious and starting a recording all return early
     * while it is null.
     */
    private val _currentStation = MutableStateFlow<Station?>(null)
    val currentStation: StateFlow<Station?> = _currentStation.asStateFlow()

    private val _currentTrack = MutableStateFlow<Track?>(null)
    val currentTrack: StateFlow<Track?> = _currentTrack.asStateFlow()

    private val _enabledServices = MutableStateFlow<List<DeeplinkService>>(emptyList())
    val enabledServices: StateFlow<List<DeeplinkService>> = _enabledServices.asStateFlow()

    private val _stations = MutableStateFlow<List<Station>>(emptyList())
    val stations: StateFlow<List<Station>> = _stations.asStateFlow()

    /**
     * Order used for skipping; replaced on every play call.
     */
    private val _playlist = MutableStateFlow<List<Station>>(emptyList())
    val playlist: StateFlow<List<Station>> = _playlist.asStateFlow()

    val isRecording: StateFlow<Boolean> = recordingRepository.isRecording

    /**
     * Parent of the three coroutines that play starts, so cancelling it stops the polling loop and
     * both collectors together.
     */
    private var nowPlayingJob: Job? = null

    init {
        // The controller invokes these lambdas, so skips issued through it follow the same
        // playlist logic as the on-screen buttons.
        playerController.onSkipToNext = { playNext() }
        playerController.onSkipToPrevious = { playPrevious() }

        viewModelScope.launch {
            getStationsUseCase().collect { allStations ->
                _stations.value = allStations
            }
        }
        viewModelScope.launch {
            settingsRepository.getEnabledDeeplinkServices().collect { ids ->
                _enabledServices.value = DeeplinkService.entries.filter { it.serviceId in ids }
            }
        }

        // Add to history when track changes
        viewModelScope.launch {
            // Nulls are removed before distinctUntilChanged runs, so a sequence of A, null, A
            // records A only once, even across a replay of the same station.
            _currentTrack.filterNotNull().distinctUntilChanged().collect { track ->
                trackHistoryRepository.addTrack(track)
            }
        }
    }

    fun play(station: Station, playlist: List<Station>? = null) {
        _currentStation.value = station
        // Cleared so the old station's track is not shown and the ICY fallback may fill in until
        // this station's track arrives.
        _currentTrack.value = null
        // Without an explicit playlist, a snapshot of the whole station list is used, so later
        // station updates do not change the skip order.
        _playlist.value = playlist ?: _stations.value

        playerController.play(station.streamUrl, station.prefix, station.name)

        // Launched outside nowPlayingJob, so switching stations does not cancel a pending history
        // push.
        viewModelScope.launch { pushHistoryUseCase(station.id) }

        // Must run before relaunching, or the previous station's loops would keep updating the
        // track.
        nowPlayingJob?.cancel()
        nowPlayingJob = viewModelScope.launch {
            launch {
                // Runs until nowPlayingJob is cancelled. An exception from refreshNowPlaying ends
                // this child and, through the shared parent, its two siblings.
                while (true) {
                    nowPlayingRepository.refreshNowPlaying()
                    delay(10_000)
                }
            }
            launch {
                getNowPlayingUseCase(stationId = station.id)
                    .distinctUntilChanged()
                    .collect { track ->
                        if (track != null) {
                            // The record API's track names no station; it is this one's.
                            _currentTrack.value = track.copy(stationName = station.name)
                            // A missing cover is passed as an empty string.
                            playerController.updateMetadata(
                                song = track.song,
                                artist = track.artist,
                                coverUrl = track.coverUrl ?: "",
                                stationName = station.name,
                            )
                        }
                    }
            }
            // ICY metadata fallback while no track is known
            launch {
                playerController.icyTitle
                    .filterNotNull()
                    .distinctUntilChanged()
                    .collect { icyTitle ->
                        if (_currentTrack.value == null) {
                            val parsed = parseIcyTitle(icyTitle)
                            if (parsed != null) {
                                _currentTrack.value = parsed
                                playerController.updateMetadata(
                                    song = parsed.song,
                                    artist = parsed.artist,
                                    coverUrl = "",
                                    stationName = station.name,
                                )
                            }
                        }
                    }
            }
        }
    }

    private fun parseIcyTitle(title: String?): Track? {
        if (title.isNullOrBlank()) return null
        // Separators are tried in this order and the first that splits wins. Because limit is 2,
        // "A - B - C" gives artist "A" and song "B - C".
        for (sep in listOf(" - ", " — ", " – ")) {
            val parts = title.split(sep, limit = 2)
            if (parts.size == 2) {
                return Track(
                    artist = parts[0].trim(),
                    song = parts[1].trim(),
                    coverUrl = null,
                    stationName = _currentStation.value?.name.orEmpty(),
                )
            }
        }
        // With no separator, the whole title becomes the song and the artist is empty.
        return Track(
            artist = "",
            song = title.trim(),
            coverUrl = null,
            stationName = _currentStation.value?.name.orEmpty(),
        )
    }

    fun pause() = playerController.pause()
    fun resume() = playerController.play()

    fun togglePlayPause() {
        if (isPlaying.value) pause() else resume()
    }

    fun playNext() {
        val current = _currentStation.value ?: return
        val list = _playlist.value
        if (list.isEmpty()) return
        // If the current station is not in the list, idx is -1. With 3 stations, next becomes
        // (0).mod(3)=0, the first station.
        val idx = list.indexOfFirst { it.id == current.id }
        // mod gives a non-negative result, so the last index wraps to 0.
        val next = list.getOrNull((idx + 1).mod(list.size))
        if (next != null) play(next, list)
    }

    fun playPrevious() {
        val current = _currentStation.value ?: return
        val list = _playlist.value
        if (list.isEmpty()) return
        val idx = list.indexOfFirst { it.id == current.id }
        // From idx 0 with 3 stations, (-1).mod(3)=2 wraps to the last station. From idx -1, it
        // gives 1.
        val prev = list.getOrNull((idx - 1).mod(list.size))
        if (prev != null) play(prev, list)
    }

    fun getDeeplinkUrl(track: Track, service: DeeplinkService): String =
        searchTrackInServiceUseCase(track, service)

    fun toggleFavorite(station: Station) {
        viewModelScope.launch { toggleFavoriteUseCase(station) }
    }

    fun toggleRecording() {
        viewModelScope.launch {
            // Reads the recording state when the coroutine runs, not when the toggle was tapped.
            if (recordingRepository.isRecording.value) {
                recordingRepository.stopRecording()
            } else {
                val station = _currentStation.value ?: return@launch
                // The track may be null when recording starts before any metadata is known.
                recordingRepository.startRecording(station, _currentTrack.value)
            }
        }
    }
}
