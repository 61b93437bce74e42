/*
 * Retrofit endpoints for the remote station list and for what each station is playing now. The
 * paths are relative to the client's base URL.
 */
package com.galdatix.data.remote

import com.galdatix.data.remote.dto.NowPlayingResponse
import com.galdatix.data.remote.dto.StationsResponse
import retrofit2.http.GET

interface RecordApi {

    @GET("api/stations/")
    suspend fun getStations(): StationsResponse

    @GET("api/stations/now/")
    suspend fun getNowPlaying(): NowPlayingResponse
}
