/*
 * Wraps one ExoPlayer for radio streaming and publishes its state as flows: whether it is playing,
 * which station prefix is loaded, and the latest ICY stream title. play() loads a single media
 * item and records the station prefix, and updateMetadata() later rewrites that item's metadata in
 * place. An audio-device callback pauses when a headphone-type output disappears and resumes when
 * one appears, but only while a station prefix is set. Media sessions get a forwarding wrapper
 * that hands skip commands to the onSkipToNext and onSkipToPrevious callbacks. release() must be
 * the last call.
 */
package com.galdatix.service

import android.content.Context
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.extractor.metadata.icy.IcyInfo
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class PlayerController @Inject constructor(
    @ApplicationContext context: Context
) {
    private val _isPlaying = MutableStateFlow(false)
    /**
     * Mirrors ExoPlayer's isPlaying through onIsPlayingChanged, so it also reflects pauses from
     * audio focus, noisy events and device removal.
     */
    val isPlaying: StateFlow<Boolean> = _isPlaying

    /**
     * Null means no station is loaded. The device callback checks it, so after stop() a newly
     * attached headset does not restart playback.
     */
    private val _currentStationPrefix = MutableStateFlow<String?>(null)
    val currentStationPrefix: StateFlow<String?> = _currentStationPrefix

    /**
     * Holds the last non-blank ICY title. It is cleared only by play(), so a blank update keeps
     * the previous song visible.
     */
    private val _icyTitle = MutableStateFlow<String?>(null)
    val icyTitle: StateFlow<String?> = _icyTitle.asStateFlow()
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    // ── Audio device monitor (API 23+) ───────────────────────────────────────

    private val audioDeviceCallback = object : AudioDeviceCallback() {

        // Resumes only when all three hold: a sink of a listed type appeared, a station is loaded,
        // and the player is idle. Plugging headphones in after stop() therefore does nothing.
        override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>?) {
            val isPlaybackDeviceAdded = addedDevices?.any { it.isPlaybackDevice() } == true
            if (isPlaybackDeviceAdded && _currentStationPrefix.value != null && !exoPlayer.isPlaying) {
                android.util.Log.d("PlayerController", "Playback device connected → resume")
                exoPlayer.play()
            }
        }

        override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>?) {
            val isPlaybackDeviceRemoved = removedDevices?.any { it.isPlaybackDevice() } == true
            if (isPlaybackDeviceRemoved && exoPlayer.isPlaying) {
                android.util.Log.d("PlayerController", "Playback device removed → pause")
                exoPlayer.pause()
            }
        }
    }

    /**
     * Counts only external outputs. The built-in speaker and earpiece are excluded, so routing
     * falling back to the speaker never triggers a resume.
     */
    private fun AudioDeviceInfo.isPlaybackDevice(): Boolean {
        if (!isSink) return false
        return type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP    ||
                type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES  ||
                type == AudioDeviceInfo.TYPE_WIRED_HEADSET     ||
                type == AudioDeviceInfo.TYPE_USB_HEADSET       ||
                type == AudioDeviceInfo.TYPE_USB_DEVICE        ||
                type == AudioDeviceInfo.TYPE_BLE_HEADSET       ||
                type == AudioDeviceInfo.TYPE_BLE_SPEAKER
    }

    // ── ExoPlayer ────────────────────────────────────────────────────────────

    // Track the original ExoPlayer for direct calls
    private val exoPlayer: ExoPlayer = ExoPlayer.Builder(context)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                .build(),
            /* handleAudioFocus= */ true
        )
        .setHandleAudioBecomingNoisy(true) // auto pause when headphones removed
        .build()
        .apply {
            // Listener attached at construction so no state change or metadata event is missed
            // before any method runs.
            addListener(object : Player.Listener {
                override fun onIsPlayingChanged(playing: Boolean) {
                    _isPlaying.value = playing
                }

                override fun onMetadata(metadata: Metadata) {
                    android.util.Log.d("PlayerController", "onMetadata called, length=${metadata.length()}")
                    // Scans every entry because a stream can deliver several metadata types
                    // together. For example, an IcyInfo with title "Song" sets the flow to "Song",
                    // while one with a blank title leaves it unchanged.
                    for (i in 0 until metadata.length()) {
                        val entry = metadata[i]
                        android.util.Log.d("PlayerController", "Metadata entry[$i]: ${entry.javaClass.simpleName}")
                        if (entry is IcyInfo) {
                            android.util.Log.d("PlayerController", "IcyInfo title='${entry.title}', url='${entry.url}', raw='${entry.rawMetadata}'")
                            val title = entry.title
                            if (!title.isNullOrBlank()) {
                                _icyTitle.value = title
                            }
                        }
                    }
                }
            })
        }

    // Wrapper Player that forwards all calls to exoPlayer
    private val _player = object : ForwardingPlayer(exoPlayer) {

        // Prints the caller's stack trace before pausing, so the log shows which component issued
        // the pause.
        override fun pause() {
            android.util.Log.d("PlayerController", "ForwardingPlayer.pause() called!")
            Thread.dumpStack()
            super.pause()
        }

        override fun stop() {
            android.util.Log.d("PlayerController", "ForwardingPlayer.stop() called!")
            Thread.dumpStack()
            super.stop()
        }

        // None of the skip overrides call super. Next and previous act as station switches through
        // the callbacks, and when a callback is null the command is silently ignored.
        override fun seekToPreviousMediaItem() {
            onSkipToPrevious?.invoke()
        }

        override fun seekToNextMediaItem() {
            onSkipToNext?.invoke()
        }

        override fun seekToPrevious() {
            onSkipToPrevious?.invoke()
        }

        override fun seekToNext() {
            onSkipToNext?.invoke()
        }

    }

    // Public: MediaSession uses this - will get wrapped version
    val player: Player get() = _player

    /**
     * Set by the owner of the station list. The forwarding player reads them when each command
     * arrives, so they can be assigned after construction.
     */
    var onSkipToNext: (() -> Unit)? = null
    var onSkipToPrevious: (() -> Unit)? = null

    // ── Init ─────────────────────────────────────────────────────────────────

    init {
        // Runs after exoPlayer is initialized, because init blocks execute in declaration order,
        // so the callback cannot reach a null player. With a null handler, callbacks arrive on the
        // main thread.
        audioManager.registerAudioDeviceCallback(audioDeviceCallback, null)
    }

    // ── Controls ─────────────────────────────────────────────────────────────

    fun play(url: String, stationPrefix: String, stationName: String) {
        android.util.Log.d("PlayerController", "play() called with url=$url prefix=$stationPrefix")
        
        // Reset ICY title on station switch
        _icyTitle.value = null
        
        val mediaItem = MediaItem.Builder()
            .setUri(url)
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setTitle(stationName)
                    .setArtist("")
                    .build()
            )
            .build()

        // Replaces the whole playlist with this one item. updateMetadata depends on that when it
        // targets index 0.
        exoPlayer.setMediaItem(mediaItem)
        exoPlayer.prepare()
        exoPlayer.play()
        _currentStationPrefix.value = stationPrefix
    }

    fun updateMetadata(song: String, artist: String, coverUrl: String, stationName: String) {
        // Returns without changes if nothing has been loaded yet.
        val currentItem = exoPlayer.currentMediaItem ?: return
        val artwork = if (coverUrl.isNotBlank()) android.net.Uri.parse(coverUrl) else null

        // Keeps the URI and rebuilds only the metadata. For example, artist "A" on station "S"
        // shows as "A  •  S", and a blank coverUrl clears the artwork.
        val newItem = currentItem.buildUpon()
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setTitle(song)
                    .setArtist("$artist  •  $stationName")
                    .setAlbumTitle(stationName)
                    .setArtworkUri(artwork)
                    .build()
            )
            .build()

        exoPlayer.replaceMediaItem(0, newItem)
    }

    fun pause() {
        exoPlayer.pause()
    }

    fun play() {
        exoPlayer.play()
    }

    /**
     * Clearing the prefix disables auto-resume on device connection until the next play(url, ...).
     */
    fun stop() {
        exoPlayer.stop()
        _currentStationPrefix.value = null
    }

    fun release() {
        // Unregisters first so no device event can reach a released player.
        audioManager.unregisterAudioDeviceCallback(audioDeviceCallback)
        exoPlayer.release()
    }
}
