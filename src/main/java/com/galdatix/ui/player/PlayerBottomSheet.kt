/*
 * Full player panel driven only by its parameters. It shows the station name, the current track or
 * a live label, transport buttons, and favorite and record toggles, and each button forwards its
 * tap to the matching callback. No flag changes here: the caller must update isPlaying, isFavorite
 * and isRecording after the callbacks, and the icons, tints and descriptions follow those flags.
 */
package com.galdatix.ui.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.composables.icons.lucide.Circle
import com.composables.icons.lucide.Heart
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.Pause
import com.composables.icons.lucide.Play
import com.composables.icons.lucide.SkipBack
import com.composables.icons.lucide.SkipForward
import com.composables.icons.lucide.Square
import com.galdatix.domain.model.Station
import com.galdatix.domain.model.Track

/**
 * track is the API track or, while none is known, the one PlayerViewModel parses from the ICY title.
 */
@Composable
fun PlayerBottomSheet(
    station: Station?,
    track: Track?,
    isPlaying: Boolean,
    onPlayPause: () -> Unit,
    onNext: () -> Unit,
    onPrevious: () -> Unit,
    isFavorite: Boolean,
    onToggleFavorite: () -> Unit,
    isRecording: Boolean,
    onToggleRecord: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // A null station gives an empty title line instead of failing.
        Text(
            station?.name.orEmpty(),
            style = MaterialTheme.typography.headlineSmall,
            textAlign = TextAlign.Center
        )
        if (track != null) {
            Text(track.song, style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center)
            // The artist line is hidden when it is blank, so a track with only a song shows one
            // line.
            if (track.artist.isNotBlank()) {
                Text(track.artist, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
            }
        } else {
            // Shown in place of the track lines when no track is known.
            Text("Прямой эфир", style = MaterialTheme.typography.bodyMedium)
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(24.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Previous and next stay enabled even when station is null; the callbacks decide what
            // happens then.
            IconButton(onClick = onPrevious) {
                Icon(Lucide.SkipBack, contentDescription = "Предыдущая")
            }
            // A 64 dp touch target with a 40 dp icon makes play/pause the largest control.
            IconButton(onClick = onPlayPause, modifier = Modifier.size(64.dp)) {
                Icon(
                    if (isPlaying) Lucide.Pause else Lucide.Play,
                    contentDescription = if (isPlaying) "Пауза" else "Играть",
                    modifier = Modifier.size(40.dp)
                )
            }
            IconButton(onClick = onNext) {
                Icon(Lucide.SkipForward, contentDescription = "Следующая")
            }
        }

        Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
            // The heart icon never changes shape. Favorite state shows only through the primary
            // tint and the content description.
            IconButton(onClick = onToggleFavorite) {
                Icon(
                    Lucide.Heart,
                    contentDescription = if (isFavorite) "Убрать из избранного" else "В избранное",
                    tint = if (isFavorite) MaterialTheme.colorScheme.primary else LocalContentColor.current
                )
            }
            // A circle starts recording and a square stops it. While recording, the icon uses a
            // fixed color instead of the theme's content color.
            IconButton(onClick = onToggleRecord) {
                Icon(
                    if (isRecording) Lucide.Square else Lucide.Circle,
                    contentDescription = if (isRecording) "Остановить запись" else "Записать",
                    tint = if (isRecording) Color(0xFFFF5252) else LocalContentColor.current
                )
            }
        }
    }
}
