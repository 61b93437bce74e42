/*
 * Shows the station list with an optional row of tag chips, reading stations, tags and the
 * selected tag from StationsViewModel as Compose state. Choosing a chip sends the tag to the view
 * model, and its selectedTag flow recomposes the screen with the filtered list. Tapping a station
 * hands it to onPlayStation. The default view model comes from the hosting activity, so
 * LocalContext must be a ComponentActivity or the cast throws.
 */
package com.galdatix.ui.stations

import androidx.activity.ComponentActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.galdatix.domain.model.Station
import com.galdatix.ui.components.EmptyState

/**
 * Uses the activity's StationsViewModel, the one MainActivity plays from, so the stations are
 * refreshed once and the chosen tag survives moving between destinations.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StationsScreen(
    onPlayStation: (Station) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: StationsViewModel = hiltViewModel(LocalContext.current as ComponentActivity),
) {
    val stations by viewModel.stations.collectAsState()
    val tags by viewModel.tags.collectAsState()
    val selectedTag by viewModel.selectedTag.collectAsState()
    // With no tag selected every station is shown. With tag "jazz" selected, only stations whose
    // tags contain "jazz" remain, and if none do, the empty state appears even though stations
    // exist.
    val shown = selectedTag?.let { tag -> stations.filter { tag in it.tags } } ?: stations

    // The Scaffold's padding is applied after the caller's modifier, so the content starts below
    // the top bar.
    Scaffold(
        topBar = { TopAppBar(title = { Text("Радиостанции") }) }
    ) { padding ->
        Column(modifier = modifier.fillMaxSize().padding(padding)) {
            // The chip row appears only when the tags flow holds at least one tag.
            if (tags.isNotEmpty()) {
                LazyRow(
                    contentPadding = PaddingValues(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The leading chip stands for no filter: it is selected while selectedTag is
                    // null, and tapping it clears the filter.
                    item {
                        FilterChip(
                            selected = selectedTag == null,
                            onClick = { viewModel.selectTag(null) },
                            label = { Text("Все") }
                        )
                    }
                    // A tag chip is selected by equality with selectedTag; tapping the chip that
                    // is already selected leaves that tag selected.
                    items(tags) { tag ->
                        FilterChip(
                            selected = selectedTag == tag,
                            onClick = { viewModel.selectTag(tag) },
                            label = { Text(tag) }
                        )
                    }
                }
            }

            if (shown.isEmpty()) {
                EmptyState("Станций нет", Modifier.fillMaxSize())
            } else {
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // Each row passes its own station; the filter changes only which rows exist.
                    items(shown) { station ->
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
}
