/*
 * Builds the settings screen by collecting every setting and test-state flow from
 * SettingsViewModel as Compose state and passing the current values down to section composables
 * inside a scrolling LazyColumn. Each section also gets the view model itself, so changes go
 * straight back to it, and the new values come back through the collected flows. The only state
 * the screen owns is a flag that opens a dialog listing the test results.
 */
package com.galdatix.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel

/**
 * The opt-in covers the experimental Material 3 APIs used here, such as TopAppBar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    onNavigateToAuth: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: SettingsViewModel = hiltViewModel(),
) {
    // Each collectAsState subscribes to its flow, and any emission recomposes this function with
    // the new value.
    val sleepTimer by viewModel.sleepTimerMinutes.collectAsState()
    val enabledServices by viewModel.enabledServices.collectAsState()
    val equalizerPreset by viewModel.equalizerPreset.collectAsState()
    val isRecordingEnabled by viewModel.isRecordingEnabled.collectAsState()
    val isTesting by viewModel.isTesting.collectAsState()
    val testProgress by viewModel.testProgress.collectAsState()
    val testTotal by viewModel.testTotal.collectAsState()
    val testResults by viewModel.testResults.collectAsState()
    val isLoggedIn by viewModel.isLoggedIn.collectAsState()
    val currentUser by viewModel.currentUser.collectAsState()

    // These preset names are rebuilt on every recomposition and are passed to EqualizerSection as
    // its list of choices.
    val equalizerPresets = listOf("Flat", "Rock", "Pop", "Jazz", "Bass")

    // remember keeps this flag across recompositions but not across configuration changes, so an
    // open report dialog closes on recreation.
    var showReportDialog by remember { mutableStateOf(false) }

    Scaffold(
        topBar = { TopAppBar(title = { Text("Настройки") }) }
    ) { padding ->
        LazyColumn(
            modifier = modifier
                .fillMaxSize()
                .padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Sections receive the view model to send user changes to it directly, while the
            // values they display come from the flows collected above.
            item {
                AccountSection(
                    onNavigateToAuth = onNavigateToAuth,
                    isLoggedIn = isLoggedIn,
                    currentUser = currentUser,
                    viewModel = viewModel,
                )
            }

            item { Divider() }

            item {
                SleepTimerSection(
                    sleepTimerMinutes = sleepTimer,
                    viewModel = viewModel
                )
            }

            item {
                EqualizerSection(
                    equalizerPresets = equalizerPresets,
                    equalizerPreset = equalizerPreset,
                    viewModel = viewModel
                )
            }

            item {
                ServicesSection(
                    enabledServices = enabledServices,
                    viewModel = viewModel
                )
            }

            item {
                RecordingSection(
                    isRecordingEnabled = isRecordingEnabled,
                    viewModel = viewModel
                )
            }

            item { Divider() }

            // TestSection can only request the report through onShowReport; the dialog itself is
            // owned and shown by this screen.
            item {
                TestSection(
                    isTesting = isTesting,
                    progress = testProgress,
                    total = testTotal,
                    results = testResults,
                    viewModel = viewModel,
                    onShowReport = { showReportDialog = true },
                )
            }
        }
    }

    // The dialog is declared after the Scaffold, so it overlays the whole screen, and both
    // dismissing it and pressing its button clear the same flag.
    if (showReportDialog) {
        AlertDialog(
            onDismissRequest = { showReportDialog = false },
            confirmButton = {
                TextButton(onClick = { showReportDialog = false }) {
                    Text("Закрыть")
                }
            },
            title = { Text("Отчёт о тестировании") },
            text = {
                LazyColumn(modifier = Modifier.heightIn(max = 400.dp)) {
                    // This reads the same collected testResults, so results that arrive while the
                    // dialog is open appear in it, and an empty list leaves the body blank within
                    // the 400.dp height cap.
                    items(testResults) { result ->
                        TestResultRow(result)
                    }
                }
            }
        )
    }
}
