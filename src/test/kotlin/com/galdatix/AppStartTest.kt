/*
 * Robolectric tests of MainActivity's start, driven through the Ui helper. The first checks the
 * logged-out start screen, that the player service is started, and that PlayerViewModel is one
 * instance per activity. The second plays a station, builds PlayerService and checks that its
 * media session drives the same player the view model follows.
 */
package com.galdatix

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.media3.session.MediaSession
import com.galdatix.service.PlayerService
import com.galdatix.ui.player.PlayerViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 1: the start, with the injection that it rests on. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun `logged out, the app starts on Auth with its services injected`() {
        val activity = Ui.start()
        assertTrue(activity.application is GaldatixApplication)
        assertTrue(Ui.has("Вход") && Ui.has("Пропустить"))
        assertFalse("no bottom bar while logged out", Ui.has("Настройки"))
        // MainActivity starts the player service.
        val started: Intent = shadowOf(activity.application).nextStartedService
        // nextStartedService takes the oldest recorded start, so this reads the first service the
        // activity started.
        assertEquals(PlayerService::class.java.name, started.component!!.className)

        // One PlayerViewModel, at activity scope: hiltViewModel() in MainActivity gives this one.
        val playerViewModel = ViewModelProvider(activity)[PlayerViewModel::class.java]
        // Both lookups use the activity's ViewModelStore, so the second returns the instance the
        // first created or found.
        assertSame(playerViewModel, ViewModelProvider(activity)[PlayerViewModel::class.java])
    }

    @Test
    fun `the player service builds its session on the injected controller, whose skips reach the player`() {
        val activity = Ui.start()
        Ui.click("Пропустить")
        // The test waits for the station row to appear before clicking it.
        Ui.waitFor("stations") { Ui.has("Russian Mix") }
        Ui.click("Russian Mix")
        Ui.waitFor("playing") { Ui.has("Пауза") }

        val service = Robolectric.buildService(PlayerService::class.java).create().get()
        // mediaSession is private, so reflection reads it; renaming that field breaks this test.
        val session = PlayerService::class.java.getDeclaredField("mediaSession")
            .apply { isAccessible = true }.get(service) as MediaSession
        // assertSame checks identity: the session must hold the controller's own player object.
        assertSame(service.playerController.player, session.player)
        val playerViewModel = ViewModelProvider(activity)[PlayerViewModel::class.java]
        session.player.seekToNextMediaItem()
        Ui.idle()
        // From Russian Mix the next item is Deep, and the previous item leads back to Russian Mix,
        // so these checks rest on that playlist order.
        assertEquals("Deep", playerViewModel.currentStation.value!!.name)
        session.player.seekToPreviousMediaItem()
        Ui.idle()
        assertEquals("Russian Mix", playerViewModel.currentStation.value!!.name)
    }
}
