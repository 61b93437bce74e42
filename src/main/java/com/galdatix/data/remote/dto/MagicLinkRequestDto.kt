package com.galdatix.data.remote.dto

import kotlinx.serialization.Serializable

// ── Requests ──────────────────────────────────────────────────────────────────

@Serializable data class MagicLinkRequestDto(val email: String)
