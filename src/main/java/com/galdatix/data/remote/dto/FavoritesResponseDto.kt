package com.galdatix.data.remote.dto

import kotlinx.serialization.Serializable

// ── Favorites ─────────────────────────────────────────────────────────────────

@Serializable
data class FavoritesResponseDto(val favorites: List<BackendStationDto> = emptyList())
