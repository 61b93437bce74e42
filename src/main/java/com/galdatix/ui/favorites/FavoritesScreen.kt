/*
 * Shows favorite stations as a scrollable list under a top bar, or a message when there are none.
 * Tapping a row hands that station to onPlayStation. The list is collected from the view model's
 * favorites StateFlow, so each emission recomposes the screen.
 */
package com.galdatix.ui.favorites

import androidx.activity.ComponentActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import com.galdatix.domain.model.Station
import com.galdatix.ui.components.EmptyState

/**
 * Uses the activity's FavoritesViewModel, the one MainActivity plays from, so the remote favorites
 * are merged in once.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FavoritesScreen(
    onPlayStation: (Station) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: FavoritesViewModel = hiltViewModel(LocalContext.current as ComponentActivity),
) {
    val favorites by viewModel.favorites.collectAsState()

    Scaffold(
        topBar = { TopAppBar(title = { Text("Избранное") }) }
    ) { padding ->
        if (favorites.isEmpty()) {
            // The Scaffold's inner padding keeps content below the top bar. The caller's modifier
            // goes to whichever branch is shown.
            EmptyState("Нет избранных станций", modifier.fillMaxSize().padding(padding))
        } else {
            LazyColumn(modifier = modifier.fillMaxSize().padding(padding)) {
                // No key is given, so rows are identified by position. Each row shows the
                // station's name and genre.
                items(favorites) { station ->
                    ListItem(
                        headlineContent = { Text(station.name) },
                        supportingContent = { Text(station.genre) },
                        modifier = Modifier.clickable { onPlayStation(station) }
                    )
                }
            }
        }
    }
}
