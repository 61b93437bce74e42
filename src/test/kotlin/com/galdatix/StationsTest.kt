/*
 * Checks the station list built from the bundled stations merged with the record API: names,
 * stream URLs, tags, the tag chips, filtering by tag, and that a tap plays the station with the
 * whole list as the playlist. A second test points the record API at a closed port and expects the
 * bundled stations alone. Expected values come from the server's JSON, read directly over HTTP.
 */
package com.galdatix

import androidx.lifecycle.ViewModelProvider
import com.galdatix.ui.player.PlayerViewModel
import com.galdatix.ui.stations.StationsViewModel
import java.net.ServerSocket
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 3: the station list, bundled stations merged with the record API, its tag filter and a tap to play. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1600dp-h1000dp")
class StationsTest {
    /**
     * The names and groups line up by index: the station at position i has the group groups[i].
     */
    private val names = listOf("Радио Рекорд", "Russian Mix", "Deep", "Chill-Out", "Trancemission", "Рок")
    private val groups = listOf("Популярное", "Популярное", "Электроника", "Электроника", "Электроника", "Рок")

    private lateinit var activity: MainActivity

    /**
     * A station row has exactly two labels, name then group, so this keeps rows and drops chips
     * and other texts.
     */
    private fun rows() = Ui.nodes().map(Ui::labels).filter { it.size == 2 && it[1] in groups }.map { it[0] }

    /**
     * Chips have one label each. Other single texts also pass, so callers use containsAll or
     * filter further.
     */
    private fun chips() = Ui.nodes().map(Ui::labels).filter { it.size == 1 }.map { it[0] }

    private fun names(tags: JSONArray) = (0 until tags.length()).map { tags.getJSONObject(it).getString("name") }

    private fun stations(): StationsViewModel {
        activity = Ui.start()
        Ui.click("Пропустить")
        return ViewModelProvider(activity)[StationsViewModel::class.java]
            .also { vm -> Ui.waitFor("the refreshed stations") { vm.tags.value.isNotEmpty() && vm.stations.value.isNotEmpty() } }
    }

    @Test
    fun `the list merges the record API, its tags filter it, and a tap plays and opens the player`() {
        val remote = JSONObject(URL("http://127.0.0.1:${Ui.server.address.port}/api/stations/").readText()).getJSONObject("result")
        val remoteStations = remote.getJSONArray("stations").let { a -> (0 until a.length()).map(a::getJSONObject) }
            .associateBy { it.getInt("id") }
        val allRemoteTags = names(remote.getJSONArray("tags"))
        val vm = stations()
        val list = vm.stations.value
        assertEquals(names, list.map { it.name })
        // Each merged station's stream URL is the record API's stream_128 for the same id.
        assertEquals(list.map { remoteStations.getValue(it.id).getString("stream_128") }, list.map { it.streamUrl })
        // A station's tags are its group followed by its remote tags, with duplicates removed. For
        // example, group A with remote tags [A, B] gives [A, B].
        assertEquals(list.mapIndexed { i, s -> (listOf(groups[i]) + names(remoteStations.getValue(s.id).getJSONArray("tags"))).distinct() }, list.map { it.tags })
        // The tag list is the union of groups and all remote tags, sorted.
        assertEquals((groups + allRemoteTags).distinct().sorted(), vm.tags.value)
        assertTrue(chips().containsAll(listOf("Все") + vm.tags.value))

        Ui.click("House")
        assertEquals(list.filter { "House" in it.tags }.map { it.name }, rows())
        Ui.click("Все")
        assertEquals(names, rows())

        Ui.click("Chill-Out")
        val player = ViewModelProvider(activity)[PlayerViewModel::class.java]
        Ui.waitFor("Chill-Out playing in the sheet") { player.isPlaying.value && Ui.has("Следующая") }
        assertEquals("Chill-Out", player.currentStation.value!!.name)
        // The playlist is the whole list, whatever filter is selected.
        assertEquals(list, player.playlist.value)
    }

    @Test
    fun `with the record API unreachable, refresh keeps the bundled stations`() {
        // Starts the server first, because its first use sets galdatix.recordBaseUrl and would
        // overwrite the closed-port URL set below.
        Ui.server
        val base = System.getProperty("galdatix.recordBaseUrl")
        val deadPort = ServerSocket(0).use { it.localPort }
        // Nothing listens on this port, so the refresh fails and only the bundled stations remain.
        System.setProperty("galdatix.recordBaseUrl", "http://127.0.0.1:$deadPort/")
        try {
            val vm = stations()
            assertEquals(names, vm.stations.value.map { it.name })
            assertTrue(vm.stations.value.all { it.streamUrl.startsWith("https://air.radiorecord.ru:805/") && it.source == "local" })
            // Bundled stations have their group as their only tag.
            assertEquals(groups.map(::listOf), vm.stations.value.map { it.tags })
            assertEquals(groups.distinct().sorted(), vm.tags.value)
            assertEquals(names, rows())
            assertEquals(listOf("Все") + vm.tags.value, chips().filter { it == "Все" || it in groups })
        } finally {
            // Restores the server's URL even when an assertion fails, so later tests reach the
            // record API.
            System.setProperty("galdatix.recordBaseUrl", base)
        }
    }
}
