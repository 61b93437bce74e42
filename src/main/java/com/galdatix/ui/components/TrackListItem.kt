/*
 * Clickable list row for a track. It shows the station name above, the song as the headline and
 * the artist below, and the whole row triggers onClick.
 */
package com.galdatix.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galdatix.domain.model.Track

@Composable
fun TrackListItem(
    track: Track,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    ListItem(
        headlineContent = { Text(track.song) },
        supportingContent = { Text(track.artist) },
        overlineContent = { Text(track.stationName) },
        modifier = modifier.clickable(onClick = onClick)
    )
}
