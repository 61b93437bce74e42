package com.galdatix.service

import android.app.PendingIntent
import android.content.Intent
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import com.galdatix.MainActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class PlayerService : Hilt_PlayerService() {

    @Inject lateinit var playerController: PlayerController

    private var mediaSession: MediaSession? = null

    override fun onCreate() {
        super.onCreate()

        // The session wraps the shared forwarding player, so session skip commands reach
        // PlayerController's callbacks. FLAG_IMMUTABLE is required for PendingIntents on newer
        // Android versions.
        mediaSession = MediaSession.Builder(this, playerController.player)
            .setSessionActivity(
                PendingIntent.getActivity(
                    this, 0,
                    Intent(this, MainActivity::class.java),
                    PendingIntent.FLAG_IMMUTABLE
                )
            )
            .build()
    }

    /**
     * Every controller gets the same session, which is null once the service is destroyed.
     */
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? {
        return mediaSession
    }

    // Called when the user swipes the app away from recents.
    // If we're not playing, stop the service.
    override fun onTaskRemoved(rootIntent: Intent?) {
        // While playing, the service keeps running after the task is removed.
        if (!playerController.isPlaying.value) {
            stopSelf()
        }
    }

    override fun onDestroy() {
        mediaSession?.run {
            release()
            mediaSession = null
        }
        // Do NOT release PlayerController — it's a @Singleton managed by Hilt
        super.onDestroy()
    }
}
