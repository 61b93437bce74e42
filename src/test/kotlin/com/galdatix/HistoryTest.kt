/*
 * Tests the history screen end to end, and the history repository against an in-memory Room
 * database. The first test plays two stations at least a second apart, then checks their order and
 * case-insensitive search by artist and by song. It also checks that a row opens a chooser for the
 * enabled VK service's search. The second checks age-based cleanup on insert, search over artist
 * or title, and removal of every row of one track.
 */
package com.galdatix

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room
import com.galdatix.data.local.AppDatabase
import com.galdatix.data.local.entity.TrackHistoryEntity
import com.galdatix.data.repository.SettingsRepositoryImpl
import com.galdatix.data.repository.TrackHistoryRepositoryImpl
import com.galdatix.domain.model.Track
import com.galdatix.ui.player.PlayerViewModel
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 6: the listening history, its search, its links to music services and its cleanup rules. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class HistoryTest {
    /** The History screen's rows: station, song, artist. */
    private fun rows() = Ui.nodes().map(Ui::labels).filter { it.size == 3 }

    /**
     * Builds the same three labels a row shows, so tracks can be compared with rows().
     */
    private val Track.row get() = listOf(stationName, song, artist)

    @Test
    fun `played tracks are listed newest first, searched, and open an enabled service's search`() {
        val activity = Ui.start()
        Ui.signIn("history@example.com")
        // Only vk and youtube are enabled, so the services sheet must list exactly those two.
        runBlocking { SettingsRepositoryImpl(activity).setEnabledDeeplinkServices(setOf("vk", "youtube")) }
        val player = ViewModelProvider(activity)[PlayerViewModel::class.java]
        Ui.click("Russian Mix")
        Ui.waitFor("a track") { player.currentTrack.value != null }
        val first = player.currentTrack.value!!
        // playedAt keeps whole seconds, so the test waits for the clock to pass the next second.
        // At 1000.4 s, stored is 1001 and the wait ends at 1002 s, so the two tracks cannot share
        // a timestamp.
        val stored = System.currentTimeMillis() / 1000 + 1
        Ui.waitFor("a later second, as playedAt counts seconds") { System.currentTimeMillis() / 1000 > stored }
        Ui.click("Следующая")
        Ui.waitFor("the next station's track") { player.currentStation.value?.id == 503 && player.currentTrack.value != null }
        val second = player.currentTrack.value!!

        Ui.click("История")
        // indexOf is -1 for a missing row, which empties the range, so the wait lasts until both
        // rows exist with the second track above the first.
        Ui.waitFor("both tracks, newest first") { rows().let { it.indexOf(second.row) in 0 until it.indexOf(first.row) } }
        assertTrue("each row names its station, song and artist", rows().none { "" in it })
        // Upper-casing the artist checks that search ignores case; the lower-cased song below
        // checks the same for titles.
        Ui.type("Поиск в истории...", first.artist.uppercase())
        Ui.waitFor("search by artist") { rows() == listOf(first.row) }
        Ui.type(first.artist.uppercase(), second.song.lowercase())
        Ui.waitFor("search by song") { rows() == listOf(second.row) }

        // Invokes the click action of the first row, the newest track, through its semantics.
        Ui.nodes().first { Ui.labels(it).size == 3 }.config[SemanticsActions.OnClick].action!!.invoke()
        Ui.waitFor("the services sheet") { Ui.has("VK Музыка") && Ui.has("YouTube Music") }
        assertFalse(Ui.has("Яндекс Музыка") || Ui.has("Spotify") || Ui.has("Apple Music"))
        Ui.click("VK Музыка")
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The expected URL joins the artist and the song with a space and turns every space into
        // %20; e.g. "A B" and "C" give q=A%20B%20C.
        assertEquals("https://vk.com/audio?q=" + "${second.artist} ${second.song}".replace(" ", "%20"), view.dataString)
    }

    @Test
    fun `old rows are cleaned after an insert, removal takes one track's rows, search matches artist or title`() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
            .allowMainThreadQueries().build()
        val repo = TrackHistoryRepositoryImpl(db)
        // Timestamps are stored as text in this pattern and taken in UTC.
        val at = { t: LocalDateTime -> t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) }
        val now = LocalDateTime.now(ZoneOffset.UTC)
        // Stored two months and a day ago, this row must be gone after the next insert, while the
        // row one day inside two months stays.
        db.trackHistoryDao().insert(TrackHistoryEntity(0, "Old", "Gone", "Deep", null, at(now.minusMonths(2).minusDays(1))))
        db.trackHistoryDao().insert(TrackHistoryEntity(0, "Mira Sol", "Low Tide", "Deep", null, at(now.minusMonths(2).plusDays(1))))
        val lowTide = Track("Mira Sol", "Low Tide", null, "Deep")
        val mirage = Track("The Static", "Mirage", null, "Рок")
        repo.addTrack(mirage)
        repo.addTrack(lowTide)
        // Sorted by song, the history holds two Low Tide rows, the stored one and the added one,
        // then Mirage; the Old row is absent.
        assertEquals(listOf(lowTide, lowTide, mirage), repo.getHistory().first().sortedBy { it.song })

        // "MIR" matches one track by its artist and the other by its title Mirage, so matching
        // ignores case and spans both fields; toSet folds the two Low Tide rows into one.
        assertEquals(setOf(lowTide, mirage), repo.searchHistory("MIR").toSet())
        assertEquals(listOf(lowTide, lowTide), repo.searchHistory("tide"))
        // Removing a track deletes both of its rows, which leaves only Mirage.
        repo.removeTrack(lowTide)
        assertEquals(listOf(mirage), repo.getHistory().first())
        db.close()
    }
}
