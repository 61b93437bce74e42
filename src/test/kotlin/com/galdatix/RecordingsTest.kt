/*
 * Records the playing station from the player sheet and follows the recording through its whole
 * life: the service that the tap starts and that service's foreground notification, the file
 * growing on disk, the recordings row with its duration, and deletion. It then starts recording a
 * station whose stream the server refuses, and checks that the recording ends by itself and still
 * leaves a row.
 */
package com.galdatix

import android.os.Environment
import androidx.lifecycle.ViewModelProvider
import com.galdatix.service.RecordingService
import com.galdatix.ui.player.PlayerViewModel
import com.galdatix.ui.stations.StationsViewModel
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 7: recording a stream from the player sheet, with its foreground notice, listed and deleted on Recordings. */
@RunWith(RobolectricTestRunner::class)
class RecordingsTest {
    @Test
    fun `the sheet records a stream to a file under a foreground notice, and Recordings lists and deletes it`() {
        val activity = Ui.start()
        Ui.signIn()
        val stations = ViewModelProvider(activity)[StationsViewModel::class.java]
        Ui.waitFor("the merged stations") { stations.stations.value.any { it.streamUrl.contains("127.0.0.1") } }
        val player = ViewModelProvider(activity)[PlayerViewModel::class.java]
        Ui.click("Deep")
        Ui.waitFor("playing") { player.isPlaying.value }
        // Clears the record of started services, so the next started service read below is the one
        // the record button starts.
        shadowOf(activity.application).clearStartedServices()

        Ui.click("Записать")
        Ui.waitFor("recording") { player.isRecording.value && Ui.has("Остановить запись") }
        val intent = shadowOf(activity.application).nextStartedService
        assertEquals(RecordingService::class.java.name, intent.component!!.className)
        // Robolectric does not run a started service on its own. The service is built here from
        // the same intent and given one start command, so its foreground notification can be read.
        val service = Robolectric.buildService(RecordingService::class.java, intent).create().startCommand(0, 1).get()
        val notice = shadowOf(service).lastForegroundNotification
        // "android.title" and "android.text" are the keys Notification uses for its title and text
        // extras.
        assertEquals("Идёт запись", notice.extras.getString("android.title"))
        assertEquals("Deep", notice.extras.getString("android.text"))

        Ui.click("Записи")
        Ui.waitFor("the recording card") { Ui.has("Идёт запись...") }
        val dir = File(activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "galdatix_recordings")
        // Exactly one file must exist and be non-empty, which shows that stream bytes reached disk
        // before recording stops.
        Ui.waitFor("bytes of the stream") { dir.listFiles().orEmpty().singleOrNull()?.let { it.length() > 0 } == true }
        Ui.click("Остановить запись")
        Ui.waitFor("stopped") { !Ui.has("Идёт запись...") && !player.isRecording.value }
        val file = dir.listFiles()!!.single()
        // The bytes are masked to 0–255 because Kotlin's Byte is signed, where 0xFF would read as
        // -1.
        assertEquals(listOf(0xFF, 0xFB), file.readBytes().take(2).map { it.toInt() and 0xFF })
        Ui.waitFor("the row with its duration") {
            // The row's second label must end in "· m:ss", such as "· 0:07", which shows a
            // duration was stored when recording stopped.
            Ui.nodes().map(Ui::labels).any { it.firstOrNull() == "Deep" && it.getOrNull(1)?.contains(Regex("· \\d+:\\d{2}$")) == true }
        }

        Ui.click("Удалить")
        Ui.waitFor("no recordings") { Ui.has("Записей пока нет") }
        assertFalse(file.exists())
        assertTrue(dir.listFiles().orEmpty().isEmpty())

        // Deep is third in the list, so two steps forward reach the fifth station, Trancemission,
        // id 505. The station test expects HTTP 503 for that stream.
        repeat(2) { Ui.click("Следующая") }
        Ui.waitFor("Trancemission, whose stream is refused") { player.currentStation.value?.id == 505 }
        Ui.click("Записать")
        Ui.waitFor("a refused stream's recording ended with its row") {
            !player.isRecording.value && !Ui.has("Идёт запись...") &&
                Ui.nodes().map(Ui::labels).any { it.firstOrNull() == "Trancemission" && it.getOrNull(1)?.contains(Regex("· \\d+:\\d{2}$")) == true }
        }
    }
}
