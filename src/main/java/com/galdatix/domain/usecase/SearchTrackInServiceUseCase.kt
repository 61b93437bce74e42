/*
 * Builds a search URL for a track by handing its artist and song to the chosen DeeplinkService.
 */
package com.galdatix.domain.usecase

import com.galdatix.domain.model.DeeplinkService
import com.galdatix.domain.model.Track
import javax.inject.Inject

class SearchTrackInServiceUseCase @Inject constructor() {
    operator fun invoke(track: Track, service: DeeplinkService): String =
        service.buildSearchUrl(track.artist, track.song)
}
