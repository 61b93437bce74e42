/*
 * Declares the backend's Retrofit endpoints as suspend functions: magic-link sign-in, the current
 * user's profile and settings, favorite stations and listening history. Replies that have no model
 * come back as a raw JsonObject. Apart from the two auth calls, every path targets users/me and
 * carries no user id of its own.
 */
package com.galdatix.data.remote

import com.galdatix.data.remote.dto.AuthResponseDto
import com.galdatix.data.remote.dto.BackendStationDto
import com.galdatix.data.remote.dto.HistoryResponseDto
import com.galdatix.data.remote.dto.MagicLinkRequestDto
import com.galdatix.data.remote.dto.MagicLinkVerifyDto
import com.galdatix.data.remote.dto.UserSettingsDto
import kotlinx.serialization.json.JsonObject
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

interface GaldatixApi {

    // --- Auth ---
    @POST("auth/magic-link")
    suspend fun requestMagicLink(@Body dto: MagicLinkRequestDto): JsonObject

    /**
     * Returns the access token together with the user record.
     */
    @POST("auth/verify")
    suspend fun verifyMagicLink(@Body dto: MagicLinkVerifyDto): AuthResponseDto

    // --- User profile ---
    @GET("users/me")
    suspend fun getMe(): JsonObject

    @GET("users/me/settings")
    suspend fun getSettings(): UserSettingsDto

    /**
     * Sends the settings DTO and receives the resulting settings in the same shape.
     */
    @PATCH("users/me/settings")
    suspend fun updateSettings(@Body dto: UserSettingsDto): UserSettingsDto

    // --- Favorites ---
    @GET("users/me/favorites")
    suspend fun getFavorites(): List<BackendStationDto>

    /**
     * stationId fills the path segment, and Retrofit URL-encodes it by default.
     */
    @POST("users/me/favorites/{stationId}")
    suspend fun addFavorite(@Path("stationId") stationId: String): JsonObject

    @DELETE("users/me/favorites/{stationId}")
    suspend fun removeFavorite(@Path("stationId") stationId: String): JsonObject

    // --- History ---
    @GET("users/me/history")
    suspend fun getHistory(): HistoryResponseDto

    /**
     * Records a play by station id only.
     */
    @POST("users/me/history/{stationId}")
    suspend fun addHistory(@Path("stationId") stationId: String): JsonObject
}
