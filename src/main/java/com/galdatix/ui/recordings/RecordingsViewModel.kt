/*
 * Exposes the repository's recordings list and recording status to the screen as StateFlows, and
 * forwards delete requests to the repository inside viewModelScope. The list is shared with
 * stateIn: it emits an empty list until the first value arrives, and it keeps collecting upstream
 * for 5 seconds after the last subscriber leaves, so a quick configuration change does not restart
 * it. Deletions launched here are cancelled if the ViewModel is cleared first.
 */
package com.galdatix.ui.recordings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galdatix.domain.model.Recording
import com.galdatix.domain.repository.RecordingRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class RecordingsViewModel @Inject constructor(
    private val recordingRepository: RecordingRepository
) : ViewModel() {

    // Список записей
    val recordings: StateFlow<List<Recording>> = recordingRepository.getRecordings()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )

    // Текущий статус записи (идёт/не идёт)
    val isRecording: StateFlow<Boolean> = recordingRepository.isRecording

    /**
     * Удалить запись по ID
     */
    fun deleteRecording(id: Long) {
        viewModelScope.launch {
            recordingRepository.deleteRecording(id)
        }
    }
}
