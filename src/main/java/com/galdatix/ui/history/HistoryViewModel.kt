/*
 * Supplies the UI with the stored track history, filtered by a search query, and lets it delete
 * entries. The repository's history flow and the query state are combined, so a change to either
 * recomputes the list, which is shared as a StateFlow that starts empty. Deletions run in the
 * ViewModel's scope, and the list reflects one only when the repository flow emits again.
 */
package com.galdatix.ui.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galdatix.domain.model.Track
import com.galdatix.domain.repository.TrackHistoryRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class HistoryViewModel @Inject constructor(
    private val trackHistoryRepository: TrackHistoryRepository
) : ViewModel() {

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    // Combine the stored history with the search query
    val history: StateFlow<List<Track>> = combine(
        trackHistoryRepository.getHistory(),
        _searchQuery
    ) { historyList, query ->
        if (query.isBlank()) {
            // A blank query, including one made only of whitespace, returns the history
            // unfiltered.
            historyList
        } else {
            // Case-insensitive substring match on artist or song; for example, the query "beat"
            // keeps a track whose artist is "The Beatles".
            historyList.filter {
                it.artist.contains(query, ignoreCase = true) ||
                it.song.contains(query, ignoreCase = true)
            }
        }
    }
    .stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = emptyList()
    )

    fun onSearchQueryChange(query: String) {
        _searchQuery.value = query
    }

    fun removeTrack(track: Track) {
        viewModelScope.launch {
            trackHistoryRepository.removeTrack(track)
        }
    }
}
