package com.galdatix.ui.stations

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galdatix.domain.model.Station
import com.galdatix.domain.repository.StationRepository
import com.galdatix.domain.usecase.GetStationsUseCase
import com.galdatix.domain.usecase.RefreshStationsUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * stations is the whole list (the playlist MainActivity plays from); the tag filter applies only to
 * what the screen shows.
 */
@HiltViewModel
class StationsViewModel @Inject constructor(
    getStationsUseCase: GetStationsUseCase,
    private val refreshStationsUseCase: RefreshStationsUseCase,
    stationRepository: StationRepository,
) : ViewModel() {

    val stations: StateFlow<List<Station>> = getStationsUseCase()
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val tags: StateFlow<List<String>> = stationRepository.getTags()
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    private val _selectedTag = MutableStateFlow<String?>(null)
    val selectedTag: StateFlow<String?> = _selectedTag.asStateFlow()

    init {
        // Failures stay in the Result; the local stations are shown either way.
        viewModelScope.launch { refreshStationsUseCase() }
    }

    fun selectTag(tag: String?) {
        _selectedTag.value = tag
    }
}
