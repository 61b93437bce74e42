package com.galdatix.ui.favorites

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galdatix.domain.model.Station
import com.galdatix.domain.repository.FavoritesRepository
import com.galdatix.domain.usecase.ToggleFavoriteUseCase
import com.galdatix.domain.usecase.auth.PushFavoriteUseCase
import com.galdatix.domain.usecase.auth.SyncFavoritesUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class FavoritesViewModel @Inject constructor(
    private val favoritesRepository: FavoritesRepository,
    private val toggleFavoriteUseCase: ToggleFavoriteUseCase,
    private val pushFavoriteUseCase: PushFavoriteUseCase,
    private val syncFavoritesUseCase: SyncFavoritesUseCase
) : ViewModel() {

    /**
     * Upstream stays collected for five seconds after the last collector leaves, so a brief gap
     * such as a configuration change does not restart it.
     */
    val favorites: StateFlow<List<Station>> = favoritesRepository
        .getFavorites()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * Holds an empty set until this separate getFavorites() collection first emits.
     */
    val favoriteIds: StateFlow<Set<Int>> = favoritesRepository
        .getFavorites()
        .map { stations -> stations.map { it.id }.toSet() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptySet())

    init {
        // Sync favourites with the server; changes reach the UI through the
        // repository flow above.
        viewModelScope.launch {
            syncFavoritesUseCase()
        }
    }

    fun toggleFavorite(station: Station) {
        viewModelScope.launch {
            // Toggle locally first, then push the new state to the server.
            // The use case reports the state its toggle produced, the value sent to the server.
            pushFavoriteUseCase(station.id, toggleFavoriteUseCase(station))
        }
    }
}
