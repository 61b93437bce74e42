/*
 * Opens a streaming service's search page for a track. The service builds the URL from the artist
 * and song, a VIEW intent wraps that URL, and a chooser lets the user pick which app handles it.
 * Failures are logged and shown to the user as a short toast.
 */
package com.galdatix.deeplink

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import com.galdatix.domain.model.DeeplinkService
import com.galdatix.domain.model.Track

object DeeplinkNavigator {

    fun openSearch(
        context: Context,
        track: Track,
        service: DeeplinkService
    ) {
        Log.d("DeeplinkNavigator", "openSearch: artist=${track.artist}, song=${track.song}, service=${service.displayName}")

        val url = service.buildSearchUrl(track.artist, track.song)
        Log.d("DeeplinkNavigator", "url=$url")

        val deepLinkIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

        // Any exception from starting the chooser is caught and reported here, so it does not
        // propagate to the caller.
        try {
            val chooser = Intent.createChooser(deepLinkIntent, "Открыть в...")
            context.startActivity(chooser)
        } catch (e: Exception) {
            Log.e("DeeplinkNavigator", "Failed to open deeplink", e)
            Toast.makeText(context, "Не удалось открыть ссылку", Toast.LENGTH_SHORT).show()
        }
    }
}
