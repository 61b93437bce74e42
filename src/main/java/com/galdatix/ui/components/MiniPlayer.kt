/*
 * Compact now-playing bar. A tap anywhere on the row calls onTap, and the trailing button calls
 * onPlayPause. The station name is always shown. A one-line "artist — song" row appears only when
 * trackInfo is non-null. All state arrives as parameters; the composable keeps none of its own.
 */
package com.galdatix.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.Pause
import com.composables.icons.lucide.Play
import com.galdatix.domain.model.Track

@Composable
fun MiniPlayer(
    stationName: String,
    trackInfo: Track?,
    isPlaying: Boolean,
    onTap: () -> Unit,
    onPlayPause: () -> Unit,
) {
    Surface(tonalElevation = 3.dp) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onTap)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text all the width left after the button, so long titles are
            // cut off instead of pushing the button out.
            Column(modifier = Modifier.weight(1f)) {
                Text(stationName, style = MaterialTheme.typography.titleSmall, maxLines = 1)
                if (trackInfo != null) {
                    Text(
                        "${trackInfo.artist} — ${trackInfo.song}",
                        style = MaterialTheme.typography.bodySmall,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
            // The button consumes its own click, so pressing it does not also fire the row's
            // onTap.
            IconButton(onClick = onPlayPause) {
                // The icon shows what a press will do: Pause while playing, Play otherwise.
                Icon(
                    if (isPlaying) Lucide.Pause else Lucide.Play,
                    contentDescription = if (isPlaying) "Пауза" else "Играть"
                )
            }
        }
    }
}
