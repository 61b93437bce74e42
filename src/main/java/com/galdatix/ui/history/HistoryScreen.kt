/*
 * Shows the listening history as a scrollable list under a search bar, and opens a bottom sheet
 * for whichever track is tapped. The list and the search text both come from the view model, and
 * every edit in the search bar goes back to it. The chosen track lives only in this screen: a row
 * tap sets it, and dismissing the sheet clears it.
 */
package com.galdatix.ui.history

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.galdatix.domain.model.Track
import com.galdatix.ui.components.DeeplinkBottomSheet
import com.galdatix.ui.components.EmptyState
import com.galdatix.ui.components.SearchBar
import com.galdatix.ui.components.TrackListItem

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HistoryScreen(
    modifier: Modifier = Modifier,
    viewModel: HistoryViewModel = hiltViewModel()
) {
    // Each new value the view model emits recomposes the screen with the latest history and query.
    val history by viewModel.history.collectAsState()
    val query by viewModel.searchQuery.collectAsState()
    // Null means no sheet is open. It is kept across recompositions with remember, but not across
    // configuration changes.
    var selectedTrack by remember { mutableStateOf<Track?>(null) }

    Scaffold(
        topBar = { TopAppBar(title = { Text("История прослушиваний") }) }
    ) { padding ->
        Column(
            modifier = modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            SearchBar(
                query = query,
                onQueryChange = viewModel::onSearchQueryChange,
                hint = "Поиск в истории...",
                modifier = Modifier.padding(16.dp)
            )

            // The search bar stays above the empty placeholder, so the query can still be edited.
            if (history.isEmpty()) {
                EmptyState("История пуста", Modifier.fillMaxSize())
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(vertical = 8.dp)
                ) {
                    // Rows carry no key, so Compose tracks them by their position in the list.
                    items(history) { track ->
                        TrackListItem(
                            track = track,
                            onClick = { selectedTrack = track }
                        )
                        // A faint divider follows every row, including the last one.
                        Divider(color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f))
                    }
                }
            }
        }
    }

    // A delegated var cannot be smart-cast after the null check, so the value is passed with !!.
    // Setting it back to null on dismiss removes the sheet.
    if (selectedTrack != null) {
        DeeplinkBottomSheet(
            track = selectedTrack!!,
            onDismiss = { selectedTrack = null }
        )
    }
}
