package com.galdatix.data.remote.dto

import kotlinx.serialization.Serializable

// ── History ───────────────────────────────────────────────────────────────────

@Serializable
data class HistoryResponseDto(
    val items:  List<BackendStationDto> = emptyList(),
    val total:  Int = 0,
    val limit:  Int = 50,
    val offset: Int = 0,
)
