/*
 * Hosts the app's single Compose UI: it starts the player service, warms the token store, then
 * builds a scaffold whose navigation host switches between stations, favorites, history,
 * recordings, settings and auth screens. Player, station and favorites state comes from view
 * models held at activity level, so the mini player, the bottom sheet and the screens all see the
 * same playback and favorites data. Playing a station hands the player view model that station
 * plus the list it came from, then opens the full player sheet, which shows while a local flag is
 * true.
 */
package com.galdatix

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.galdatix.data.local.TokenDataStore
import com.galdatix.service.PlayerService
import com.galdatix.ui.auth.AuthScreen
import com.galdatix.ui.components.MiniPlayer
import com.galdatix.ui.favorites.FavoritesScreen
import com.galdatix.ui.favorites.FavoritesViewModel
import com.galdatix.ui.history.HistoryScreen
import com.galdatix.ui.navigation.BottomNavBar
import com.galdatix.ui.navigation.NavDestinations
import com.galdatix.ui.player.PlayerBottomSheet
import com.galdatix.ui.player.PlayerViewModel
import com.galdatix.ui.recordings.RecordingsScreen
import com.galdatix.ui.settings.SettingsScreen
import com.galdatix.ui.stations.StationsScreen
import com.galdatix.ui.stations.StationsViewModel
import com.galdatix.ui.theme.GaldatixTheme
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    /**
     * Set by Hilt during super.onCreate, so it must not be read before that call.
     */
    @Inject lateinit var tokenDataStore: TokenDataStore

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        // Field injection happens inside this call, so it has to come before tokenDataStore is
        // used below.
        super.onCreate(savedInstanceState)

        // Started rather than bound, so the service keeps running until stopService or stopSelf is
        // called, independent of this activity's bindings.
        startService(Intent(this, PlayerService::class.java))

        // Runs alongside UI setup instead of blocking it; the coroutine is cancelled if the
        // activity is destroyed first.
        lifecycleScope.launch {
            tokenDataStore.preload()
        }

        enableEdgeToEdge()
        setContent {
            GaldatixTheme {
                val navController = rememberNavController()
                // The sheet opens straight to full height, with no half-open resting state.
                val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
                // Held with remember, not rememberSaveable, so an activity recreation such as
                // rotation closes the player sheet.
                var showPlayer by remember { mutableStateOf(false) }

                // Called outside the NavHost, so the owner is the activity and each destination's
                // callbacks act on these same instances.
                val playerViewModel: PlayerViewModel = hiltViewModel()
                val stationsViewModel: StationsViewModel = hiltViewModel()
                val favoritesViewModel: FavoritesViewModel = hiltViewModel()

                val isPlaying by playerViewModel.isPlaying.collectAsState()
                val currentStation by playerViewModel.currentStation.collectAsState()
                val currentTrack by playerViewModel.currentTrack.collectAsState()
                val favoriteIds by favoritesViewModel.favoriteIds.collectAsState()
                val allStations by stationsViewModel.stations.collectAsState()
                val allFavorites by favoritesViewModel.favorites.collectAsState()
                val isRecording by playerViewModel.isRecording.collectAsState()
                // Starts at false until the store emits, so the first frames always treat the user
                // as logged out.
                val isLoggedIn by tokenDataStore.isLoggedIn().collectAsState(initial = false)

                // Recomputed only when isLoggedIn changes: the first composition sees false and
                // picks the Auth route; if the store then emits true, the key changes and the
                // Stations route is chosen.
                val startDestination = remember(isLoggedIn) {
                    if (isLoggedIn) NavDestinations.Stations.route
                    else NavDestinations.Auth.route
                }

                Scaffold(
                    bottomBar = {
                        Column {
                            // The !! below is needed because a delegated state property cannot be
                            // smart-cast; this null check in the same composition guards it.
                            if (currentStation != null) {
                                MiniPlayer(
                                    stationName = currentStation!!.name,
                                    trackInfo = currentTrack,
                                    isPlaying = isPlaying,
                                    onTap = { showPlayer = true },
                                    onPlayPause = { playerViewModel.togglePlayPause() },
                                )
                            }
                            // The tab bar is hidden while logged out, so the auth screen cannot be
                            // bypassed through tabs.
                            if (isLoggedIn) BottomNavBar(navController = navController)
                        }
                    }
                ) { innerPadding ->
                    NavHost(
                        navController = navController,
                        startDestination = startDestination,
                        modifier = Modifier.padding(innerPadding)
                    ) {
                        composable(NavDestinations.Stations.route) {
                            // The full stations list goes with the chosen station, and the sheet
                            // opens right after play is requested.
                            StationsScreen(onPlayStation = { station ->
                                playerViewModel.play(station, allStations)
                                showPlayer = true
                            })
                        }
                        composable(NavDestinations.Favorites.route) {
                            // Same as the stations tab, but the list passed is the favorites list,
                            // not all stations.
                            FavoritesScreen(onPlayStation = { station ->
                                playerViewModel.play(station, allFavorites)
                                showPlayer = true
                            })
                        }
                        composable(NavDestinations.History.route) {
                            HistoryScreen()
                        }
                        composable(NavDestinations.Recordings.route) {
                            RecordingsScreen()
                        }
                        composable(NavDestinations.Settings.route) {
                            // Pushes Auth on top of Settings without clearing the stack, so back
                            // returns to Settings.
                            SettingsScreen(onNavigateToAuth = {
                                navController.navigate(NavDestinations.Auth.route)
                            })
                        }
                        composable(NavDestinations.Auth.route) {
                            AuthScreen(
                                onLoginSuccess = {
                                    navController.navigate(NavDestinations.Stations.route) {
                                        // Removing Auth itself from the back stack means back from
                                        // Stations leaves the app instead of reopening the login
                                        // screen; skip does the same.
                                        popUpTo(NavDestinations.Auth.route) { inclusive = true }
                                    }
                                },
                                onSkip = {
                                    navController.navigate(NavDestinations.Stations.route) {
                                        popUpTo(NavDestinations.Auth.route) { inclusive = true }
                                    }
                                }
                            )
                        }
                    }
                }

                // The sheet is only in the composition while the flag is true; dismissing it sets
                // the flag false, which removes it.
                if (showPlayer) {
                    ModalBottomSheet(
                        onDismissRequest = { showPlayer = false },
                        sheetState = sheetState,
                        containerColor = MaterialTheme.colorScheme.background,
                    ) {
                        // With no current station, isFavorite is false and the favorite toggle
                        // does nothing; otherwise the station's id is looked up in favoriteIds.
                        PlayerBottomSheet(
                            station = currentStation,
                            track = currentTrack,
                            isPlaying = isPlaying,
                            onPlayPause = { playerViewModel.togglePlayPause() },
                            onNext = { playerViewModel.playNext() },
                            onPrevious = { playerViewModel.playPrevious() },
                            isFavorite = currentStation?.let { it.id in favoriteIds } ?: false,
                            onToggleFavorite = {
                                currentStation?.let { favoritesViewModel.toggleFavorite(it) }
                            },
                            isRecording = isRecording,
                            onToggleRecord = { playerViewModel.toggleRecording() },
                        )
                    }
                }
            }
        }
    }
}
