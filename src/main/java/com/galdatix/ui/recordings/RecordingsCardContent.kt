/*
 * Renders the recordings screen: a Scaffold whose column shows a red "recording in progress" card
 * only while the view model's isRecording flow is true, then either an empty-state message or a
 * lazy list of recordings. Both values come from StateFlows read with collectAsState, so the
 * screen recomposes whenever either one emits. Each list row formats its recording's start time
 * and duration, and its delete button calls back into the view model with that recording's id.
 */
package com.galdatix.ui.recordings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.Trash2
import com.galdatix.domain.model.Recording
import com.galdatix.ui.components.EmptyState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Содержимое карточки со статусом идущей записи
@Composable
private fun ColumnScope.RecordingsCardContent() {
    // Because this is an extension on ColumnScope, it can only be called from a Column-scoped
    // lambda, such as the Card content at its call site.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Левая часть - индикатор + текст
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Индикатор записи
            Box(
                modifier = Modifier
                    .size(12.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(Color(0xFFFF5252))
            )

            Spacer(modifier = Modifier.width(12.dp))

            // Текст статуса
            Text(
                text = "Идёт запись...",
                style = MaterialTheme.typography.bodyLarge,
                color = Color(0xFFFF5252)
            )
        }
    }
}

/**
 * The opt-in is needed because Material3's TopAppBar is marked experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RecordingsScreen(
    modifier: Modifier = Modifier,
    viewModel: RecordingsViewModel = hiltViewModel()
) {
    // The first composition sees the view model's initial empty list, so the empty state shows
    // until the repository's first emission arrives.
    val recordings by viewModel.recordings.collectAsState()
    val isRecording by viewModel.isRecording.collectAsState()

    // The Scaffold's inner padding is applied to the Column so the content starts below the top
    // bar.
    Scaffold(
        topBar = { TopAppBar(title = { Text("Записи") }) }
    ) { padding ->
        Column(
            modifier = modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            // The card comes before the list, so the list's fillMaxSize only gets the height left
            // over after the card.
            if (isRecording) {
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    colors = CardDefaults.cardColors(containerColor = Color(0x1AFF5252))
                ) {
                    RecordingsCardContent()
                }
            }

            if (recordings.isEmpty()) {
                EmptyState("Записей пока нет", Modifier.fillMaxSize())
            } else {
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // Each row's delete lambda captures the id of its own recording.
                    items(recordings) { recording ->
                        RecordingItem(
                            recording = recording,
                            onDelete = { viewModel.deleteRecording(recording.id) }
                        )
                    }
                }
            }
        }
    }
}

/**
 * One row per recording; it keeps no state and passes deletion to the caller.
 */
@Composable
private fun RecordingItem(recording: Recording, onDelete: () -> Unit) {
    // Both strings are rebuilt on every recomposition. The start time goes from epoch millis to
    // day.month.year and 24-hour hour:minute in the default zone and locale. The duration uses
    // whole seconds, so 125000 ms gives "2:05", 59999 ms gives "0:59", and one hour gives "60:00"
    // because minutes are never wrapped into hours.
    val start = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(Date(recording.startTime))
    // duration stays null while the recording runs.
    val duration = recording.duration?.let { ms ->
        val seconds = ms / 1000
        "%d:%02d".format(seconds / 60, seconds % 60)
    } ?: "идёт запись"
    // listOfNotNull drops a null trackName, which leaves only the "start · duration" line;
    // otherwise the track name sits on the first line.
    ListItem(
        headlineContent = { Text(recording.stationName) },
        supportingContent = {
            Text(listOfNotNull(recording.trackName, "$start · $duration").joinToString("\n"))
        },
        trailingContent = {
            IconButton(onClick = onDelete) {
                // The button calls onDelete directly, with no confirmation step here.
                Icon(Lucide.Trash2, contentDescription = "Удалить")
            }
        }
    )
}
