/*
 * Drives the player through its screens and checks them against the player view model: the sheet
 * that a station tap opens, its pause, play, previous and next controls, the mini player left
 * after dismissing it, and the now-playing text. Each expected track is read straight from the
 * server at the same moment, either from the stream's ICY metadata or from the record API's now
 * endpoint.
 */
package com.galdatix

import androidx.activity.ComponentDialog
import androidx.compose.ui.semantics.SemanticsActions
import androidx.lifecycle.ViewModelProvider
import com.galdatix.ui.player.PlayerViewModel
import com.galdatix.ui.stations.StationsViewModel
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Job 4: the player sheet's controls, now playing from the record API or the ICY title, the mini player. */
@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    /**
     * Signing in and tapping "Пропустить" both end on the station list. The view models come from
     * the activity's provider, so they are the instances the screens use.
     */
    private fun player(signIn: Boolean): PlayerViewModel {
        val activity = Ui.start()
        if (signIn) Ui.signIn() else Ui.click("Пропустить")
        val stations = ViewModelProvider(activity)[StationsViewModel::class.java]
        // Waits for the tags as well as the stations, so the merged list is in place and the
        // wrap-around order below holds.
        Ui.waitFor("the merged stations") { stations.tags.value.isNotEmpty() && stations.stations.value.isNotEmpty() }
        return ViewModelProvider(activity)[PlayerViewModel::class.java]
    }

    /** The sheet is the last window, above the mini player's controls of the same name. */
    private fun clickInSheet(label: String) {
        // The !! fails the test if the matching node has no click action.
        Ui.nodes().last { label in Ui.labels(it) }.config[SemanticsActions.OnClick].action!!.invoke()
        Ui.idle()
    }

    /**
     * The node's labels must be exactly this one text, so a node that merges several texts does
     * not count.
     */
    private fun shown(text: String) = Ui.nodes().any { Ui.labels(it) == listOf(text) }

    @Test
    fun `the sheet pauses, plays and skips around the list, and dismissed leaves the mini player above the bottom bar`() {
        val player = player(signIn = true)
        Ui.click("Радио Рекорд")
        Ui.waitFor("playing") { player.isPlaying.value }
        clickInSheet("Пауза")
        Ui.waitFor("paused") { !player.isPlaying.value && Ui.has("Играть") }
        clickInSheet("Играть")
        Ui.waitFor("playing again") { player.isPlaying.value && Ui.has("Пауза") }

        // "Радио Рекорд" is first in the list, so previous wraps to the last station, "Рок". Next
        // wraps back, and a second next reaches "Russian Mix".
        Ui.click("Предыдущая")
        assertEquals("Рок", player.currentStation.value!!.name)
        Ui.click("Следующая")
        assertEquals("Радио Рекорд", player.currentStation.value!!.name)
        Ui.click("Следующая")
        assertEquals("Russian Mix", player.currentStation.value!!.name)

        // The mini player's second label is built from the track, so a track has to be known
        // before the sheet is dismissed.
        Ui.waitFor("a track") { player.currentTrack.value != null }
        (ShadowDialog.getLatestDialog() as ComponentDialog).onBackPressedDispatcher.onBackPressed()
        Ui.waitFor("the sheet dismissed") { !Ui.has("Следующая") }
        val track = player.currentTrack.value!!
        val mini = Ui.nodes().single { Ui.labels(it) == listOf("Russian Mix", "${track.artist} — ${track.song}") }
        val bar = Ui.nodes().single { Ui.labels(it) == listOf("Радио") }
        // The mini player's bottom edge at or above the top of the node labelled "Радио" means it
        // sits above the bottom bar without overlapping it.
        assertTrue(mini.boundsInRoot.bottom <= bar.boundsInRoot.top)
        mini.config[SemanticsActions.OnClick].action!!.invoke()
        Ui.waitFor("the sheet again") { Ui.has("Следующая") }
    }

    @Test
    fun `now playing shows the record API's track, or the artist and song of the stream's ICY title`() {
        val player = player(signIn = false)
        val stream = URL(player.stations.value.first { it.id == 501 }.streamUrl)
        val before = icyTitle(stream)
        Ui.click("Радио Рекорд")
        Ui.waitFor("the ICY track") { player.currentTrack.value != null }
        val track = player.currentTrack.value!!
        // The ICY title joins artist and song with " - ". It is read before and after playback
        // starts, so a track change in between still passes.
        assertTrue("$track", "${track.artist} - ${track.song}" in setOf(before, icyTitle(stream)))
        assertTrue(shown(track.artist) && shown(track.song))

        Ui.click("Следующая")
        Ui.waitFor("the record API's track of Russian Mix") {
            // This is re-read on every poll, so the check follows the server's current track for
            // id 502 rather than one fetched once.
            val t = JSONObject(URL("http://127.0.0.1:${Ui.server.address.port}/api/stations/now/").readText()).getJSONArray("result")
                .let { a -> (0 until a.length()).map(a::getJSONObject) }.single { it.getInt("id") == 502 }.getJSONObject("track")
            shown(t.getString("artist")) && shown(t.getString("song"))
        }
    }

    private fun icyTitle(stream: URL): String {
        val c = stream.openConnection() as HttpURLConnection
        // With Icy-MetaData set to 1, the server's icy-metaint header gives the count of audio
        // bytes that come before each metadata block.
        c.setRequestProperty("Icy-MetaData", "1")
        try {
            val s = c.inputStream
            s.readNBytes(c.getHeaderField("icy-metaint").toInt())
            // The byte after the audio gives the block length in units of 16, so a 3 means 48
            // bytes. The title is the text between StreamTitle=' and ';.
            return String(s.readNBytes(s.read() * 16), Charsets.UTF_8).substringAfter("StreamTitle='").substringBefore("';")
        } finally {
            c.disconnect()
        }
    }
}
