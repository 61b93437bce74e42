package com.galdatix.data.remote.dto

import kotlinx.serialization.Serializable

// ── Likes ─────────────────────────────────────────────────────────────────────

@Serializable
data class FavoritesResponseDto(val favorites: List<BackendStationDto> = emptyList())
