/*
 * Bottom sheet showing the track as "artist — song" and one row per enabled music service. Tapping
 * a row opens that service's search for the track through DeeplinkNavigator and then closes the
 * sheet. The list comes from the activity-scoped PlayerViewModel's enabledServices StateFlow.
 * Changes to that flow recompose the rows while the sheet is open.
 */
package com.galdatix.ui.components

import androidx.activity.ComponentActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.galdatix.deeplink.DeeplinkNavigator
import com.galdatix.domain.model.Track
import com.galdatix.ui.player.PlayerViewModel

/**
 * Lists the music services enabled in settings. The activity's own PlayerViewModel is used, since a
 * second instance would take over the player's skip callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DeeplinkBottomSheet(
    track: Track,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    // The cast requires LocalContext to be the ComponentActivity itself. Any other context type
    // throws ClassCastException here.
    val playerViewModel: PlayerViewModel = hiltViewModel(context as ComponentActivity)
    val services by playerViewModel.enabledServices.collectAsState()

    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(modifier = Modifier.padding(bottom = 24.dp)) {
            Text(
                "${track.artist} — ${track.song}",
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
            )
            // With an empty list the sheet shows only the title.
            services.forEach { service ->
                ListItem(
                    headlineContent = { Text(service.displayName) },
                    modifier = Modifier.clickable {
                        DeeplinkNavigator.openSearch(context, track, service)
                        // Runs after openSearch returns, so the sheet closes once the search has
                        // been started.
                        onDismiss()
                    }
                )
            }
        }
    }
}
