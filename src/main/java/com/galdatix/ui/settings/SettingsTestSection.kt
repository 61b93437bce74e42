/*
 * Shows the station-testing block of a settings list in one of three states: a progress bar with a
 * checked-of-total counter while a test runs, a per-status summary with report and clear buttons
 * once results exist, or a start button otherwise. Values come from Compose State holders, so
 * reading them makes the block recompose when they change. Start and clear go to the view model,
 * while the report button only sets the shared showReport flag.
 */
package com.galdatix.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.galdatix.domain.model.StationTestResult
import com.galdatix.domain.model.StationTestStatus

/**
 * The State holders are kept rather than their values, so each read inside content() happens
 * during composition and stays live.
 */
internal class SettingsTestSection(
    private val isTesting: State<Boolean>,
    private val testTotal: State<Int>,
    private val testProgress: State<Int>,
    private val testResults: State<List<StationTestResult>>,
    private val showReport: MutableState<Boolean>,
    private val viewModel: SettingsViewModel
) {
    @Composable
    fun LazyItemScope.content() {
        Text("Тестирование станций", style = MaterialTheme.typography.titleMedium)
        Spacer(modifier = Modifier.height(8.dp))

        // The running check comes first, so results from an earlier run stay hidden while a new
        // run is in progress.
        if (isTesting.value) {
            Column {
                // The zero check avoids dividing by a total of 0 before any stations are known;
                // for example, 3 of 12 gives 0.25.
                LinearProgressIndicator(
                    progress = {
                        if (testTotal.value > 0) testProgress.value.toFloat() / testTotal.value
                        else 0f
                    },
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text("Проверено ${testProgress.value} из ${testTotal.value}")
            }
        } else if (testResults.value.isNotEmpty()) {
            // Each count scans the list once; the total shown below is the list size, not the sum
            // of these four counts.
            val okCount = testResults.value.count { it.status == StationTestStatus.OK }
            val okNoMetaCount = testResults.value.count { it.status == StationTestStatus.OK_NO_META }
            val offlineCount = testResults.value.count { it.status == StationTestStatus.OFFLINE }
            val errorCount = testResults.value.count { it.status == StationTestStatus.ERROR }
            Column {
                Text("Всего: ${testResults.value.size}")
                Text("Работают + метаданные: $okCount", color = Color(0xFF4CAF50))
                Text("Работают без метаданных: $okNoMetaCount", color = Color(0xFFFF9800))
                Text("Оффлайн: $offlineCount", color = Color(0xFFFF5252))
                Text("Ошибки: $errorCount", color = Color(0xFFFF5252))
                Spacer(modifier = Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(onClick = { showReport.value = true }) { Text("Показать отчёт") }
                    // If clearTestResults empties the list, the section falls back to the start
                    // button.
                    OutlinedButton(onClick = { viewModel.clearTestResults() }) { Text("Очистить") }
                }
            }
        } else {
            // Reached only when no test is running and the result list is empty.
            Button(onClick = { viewModel.startTesting() }, modifier = Modifier.fillMaxWidth()) { Text("Запустить тест всех станций") }
        }
    }
}
