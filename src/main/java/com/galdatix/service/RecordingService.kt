/*
 * Runs as a started foreground service whose only visible effect is an ongoing, silent
 * notification naming a station. onCreate registers the channel before any onStartCommand builds a
 * notification on it. Every start command re-posts the notification under the same ID, which
 * refreshes the station name.
 */
package com.galdatix.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.galdatix.R

class RecordingService : Service() {

    companion object {
        const val CHANNEL_ID = "recording_channel"
        const val NOTIFICATION_ID = 2
        const val EXTRA_STATION_NAME = "station_name"
    }

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The intent is null when the system restarts the service under START_STICKY. In that
        // case, or when the extra is missing, a fixed default label is used.
        val stationName = intent?.getStringExtra(EXTRA_STATION_NAME) ?: "Радио"
        val notification = buildNotification(stationName)
        // Uses the same ID on every call, so a second start replaces the text instead of adding a
        // notification.
        startForeground(NOTIFICATION_ID, notification)
        return START_STICKY
    }

    /**
     * Returning null means clients can start the service but cannot bind to it.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun createNotificationChannel() {
        // Low importance and a null sound keep the channel silent. Creating it again with the same
        // ID on a later onCreate does not duplicate it.
        val channel = NotificationChannel(
            CHANNEL_ID,
            "Запись радио",
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "Уведомления о записи радиопотока"
            setSound(null, null)
        }
        getSystemService(NotificationManager::class.java)
            .createNotificationChannel(channel)
    }

    /**
     * setOnlyAlertOnce stops re-posts from re-alerting when the station name changes.
     */
    private fun buildNotification(stationName: String): Notification {
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("Идёт запись")
            .setContentText(stationName)
            .setSmallIcon(R.drawable.ic_play)
            .setOnlyAlertOnce(true)
            .build()
    }
}
