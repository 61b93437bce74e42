/*
 * Builds the settings screen's sections as Compose functions that read values passed in by the
 * caller and send every change to SettingsViewModel. The sleep-timer and equalizer sections share
 * one generic row of filter chips, and the services and recording sections share one switch row.
 * TestSection wraps the screen's plain values in the State objects SettingsTestSection takes, and
 * it turns that section's request to show a report into a callback. TestResultRow maps one station
 * test result to a status label, a color and an optional detail line.
 */
package com.galdatix.ui.settings

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galdatix.domain.model.DeeplinkService
import com.galdatix.domain.model.StationTestResult
import com.galdatix.domain.model.StationTestStatus
import com.galdatix.domain.model.User

/**
 * Sleep-timer choices in minutes; a current value outside this list, such as 0, leaves no chip
 * selected.
 */
private val sleepTimerOptions = listOf(15, 30, 45, 60)

/**
 * Shows the signed-in email with a logout button, or a sign-in button; both buttons end at
 * onNavigateToAuth.
 */
@Composable
fun AccountSection(
    onNavigateToAuth: () -> Unit,
    isLoggedIn: Boolean,
    currentUser: User?,
    viewModel: SettingsViewModel,
) {
    Column {
        Text("Аккаунт", style = MaterialTheme.typography.titleMedium)
        Spacer(modifier = Modifier.height(8.dp))
        if (isLoggedIn) {
            // A logged-in state with a null user or email shows an empty line rather than failing.
            Text(currentUser?.email.orEmpty())
            Spacer(modifier = Modifier.height(8.dp))
            // logout is called before the navigation, so the view model is asked to sign out
            // before the auth destination opens.
            OutlinedButton(onClick = {
                viewModel.logout()
                onNavigateToAuth()
            }) { Text("Выйти") }
        } else {
            Text("Вы не вошли в аккаунт")
            Spacer(modifier = Modifier.height(8.dp))
            Button(onClick = onNavigateToAuth) { Text("Войти") }
        }
    }
}

/**
 * Tapping the 30 chip calls setSleepTimer(30); that chip's label reads "30 мин".
 */
@Composable
fun SleepTimerSection(
    sleepTimerMinutes: Int,
    viewModel: SettingsViewModel,
) = ChipsSection("Таймер сна", sleepTimerOptions, sleepTimerMinutes, { "$it мин" }, viewModel::setSleepTimer)

/**
 * Presets are labelled by their own names and matched to equalizerPreset by string equality.
 */
@Composable
fun EqualizerSection(
    equalizerPresets: List<String>,
    equalizerPreset: String,
    viewModel: SettingsViewModel,
) = ChipsSection("Эквалайзер", equalizerPresets, equalizerPreset, { it }, viewModel::setEqualizerPreset)

/**
 * Selection is decided by ==, so with duplicate options every equal chip shows as selected; the
 * row scrolls sideways instead of wrapping.
 */
@Composable
private fun <T> ChipsSection(title: String, options: List<T>, selected: T, label: (T) -> String, onSelect: (T) -> Unit) {
    Column {
        Text(title, style = MaterialTheme.typography.titleMedium)
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            options.forEach { option ->
                FilterChip(
                    selected = option == selected,
                    onClick = { onSelect(option) },
                    label = { Text(label(option)) }
                )
            }
        }
    }
}

@Composable
fun ServicesSection(
    enabledServices: Set<String>,
    viewModel: SettingsViewModel,
) {
    Column {
        Text("Музыкальные сервисы", style = MaterialTheme.typography.titleMedium)
        // Lists every DeeplinkService entry in declaration order; ids in enabledServices that
        // match no entry are ignored, and each switch passes its new state to toggleService with
        // that service's id.
        DeeplinkService.entries.forEach { service ->
            SwitchRow(
                text = service.displayName,
                checked = service.serviceId in enabledServices,
                onCheckedChange = { viewModel.toggleService(service.serviceId, it) }
            )
        }
    }
}

@Composable
fun RecordingSection(
    isRecordingEnabled: Boolean,
    viewModel: SettingsViewModel,
) {
    Column {
        Text("Запись", style = MaterialTheme.typography.titleMedium)
        SwitchRow(
            text = "Разрешить запись эфира",
            checked = isRecordingEnabled,
            onCheckedChange = { viewModel.setRecordingEnabled(it) }
        )
    }
}

// The whole row is the switch, so its text and state are one control.
@Composable
private fun SwitchRow(text: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(value = checked, role = Role.Switch, onValueChange = onCheckedChange)
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text the leftover width, pushing the switch to the row's end.
        Text(text, modifier = Modifier.weight(1f))
        // With a null handler the Switch only draws the state, so the row's toggleable is the
        // single click and accessibility target and one tap toggles once.
        Switch(checked = checked, onCheckedChange = null)
    }
}

/**
 * Feeds SettingsTestSection from the screen's values; its write of showReport = true calls
 * onShowReport, since the screen owns the report dialog.
 */
@Composable
fun LazyItemScope.TestSection(
    isTesting: Boolean,
    progress: Int,
    total: Int,
    results: List<StationTestResult>,
    viewModel: SettingsViewModel,
    onShowReport: () -> Unit,
) {
    // Keeps the latest callback, so the remembered state object below never calls a stale one
    // captured at the first composition.
    val currentOnShowReport by rememberUpdatedState(onShowReport)
    // Remembered without keys, so one object lives for as long as this item stays composed.
    val showReport = remember {
        object : MutableState<Boolean> {
            /**
             * Reads always return false, so the section never holds the report open itself;
             * writing true calls the current callback, and writing false does nothing.
             */
            override var value: Boolean
                get() = false
                set(show) {
                    if (show) currentOnShowReport()
                }

            override fun component1(): Boolean = value
            /**
             * The setter goes through value, so destructured writes follow the same rule.
             */
            override fun component2(): (Boolean) -> Unit = { value = it }
        }
    }
    // Each input is wrapped by rememberUpdatedState, so the section reads State objects that hold
    // the newest arguments after every recomposition.
    val section = SettingsTestSection(
        isTesting = rememberUpdatedState(isTesting),
        testTotal = rememberUpdatedState(total),
        testProgress = rememberUpdatedState(progress),
        testResults = rememberUpdatedState(results),
        showReport = showReport,
        viewModel = viewModel
    )
    // The section draws several children, so a Column stacks them inside the one list item.
    Column {
        with(section) { content() }
    }
}

@Composable
fun TestResultRow(result: StationTestResult) {
    // The when covers all four statuses; OFFLINE and ERROR share one color and differ only in
    // text.
    val (statusText, statusColor) = when (result.status) {
        StationTestStatus.OK -> "Работает" to Color(0xFF4CAF50)
        StationTestStatus.OK_NO_META -> "Без метаданных" to Color(0xFFFF9800)
        StationTestStatus.OFFLINE -> "Оффлайн" to Color(0xFFFF5252)
        StationTestStatus.ERROR -> "Ошибка" to Color(0xFFFF5252)
    }
    // Picks the first non-null of error, nowPlayingText and icyTitle, so a failed test shows its
    // error even if a title was read; with all three null only the name and status are shown.
    val detail = result.error ?: result.nowPlayingText ?: result.icyTitle
    Column(modifier = Modifier.padding(vertical = 4.dp)) {
        Text(result.stationName, fontWeight = FontWeight.Bold)
        Text(statusText, color = statusColor)
        if (detail != null) {
            Text(detail, style = MaterialTheme.typography.bodySmall)
        }
    }
}
