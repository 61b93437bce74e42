/*
 * Covers the Settings screen through its UI: the account section and logging out, four stored
 * settings, and the test of all stations with its counts and report. Each test signs in with its
 * own e-mail and opens the screen from the bottom bar. Stored values are read back through
 * SettingsRepositoryImpl on the same activity.
 */
package com.galdatix

import androidx.compose.ui.semantics.SemanticsActions
import com.galdatix.data.repository.SettingsRepositoryImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 8: the Settings screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class SettingsTest {
    private fun openSettings(email: String = "settings@example.com"): MainActivity {
        val activity = Ui.start()
        Ui.signIn(email)
        Ui.click("Настройки")
        Ui.waitFor("Settings") { Ui.has("Аккаунт") }
        return activity
    }

    @Test
    fun `the account shows the signed-in e-mail and logging out clears the token and returns to Auth`() {
        val activity = openSettings("account@example.com")
        Ui.waitFor("the e-mail") { Ui.has("account@example.com") }
        Ui.click("Выйти")
        Ui.waitFor("Auth") { Ui.has("Получить код") }
        assertFalse(Ui.has("Настройки"))
        // Logging out must clear both the token in memory and the stored e-mail, not just change
        // the screen.
        assertNull(activity.tokenDataStore.currentToken)
        assertNull(runBlocking { activity.tokenDataStore.userEmail.first() })
    }

    @Test
    fun `sleep timer, equalizer preset, a service and the recording switch are stored`() {
        val settings = SettingsRepositoryImpl(openSettings())
        // Reads the first value of one settings flow, so each check below polls what has been
        // stored.
        fun <T> stored(flow: SettingsRepositoryImpl.() -> Flow<T>) = runBlocking { settings.flow().first() }

        // Stored settings persist across tests, so the target is chosen to differ from what is
        // stored: 45 gives 60, anything else gives 45. The click then always changes the value.
        val minutes = if (stored { getSleepTimerMinutes() } == 45) 60 else 45
        Ui.click("$minutes мин")
        Ui.waitFor("the sleep timer") { stored { getSleepTimerMinutes() } == minutes }
        val preset = if (stored { getEqualizerPreset() } == "Jazz") "Rock" else "Jazz"
        Ui.click(preset)
        Ui.waitFor("the preset") { stored { getEqualizerPreset() } == preset }
        // The switch and the service entry flip the stored value, so the check compares it with
        // the value before the click.
        val spotify = "spotify" in stored { getEnabledDeeplinkServices() }
        Ui.click("Spotify")
        Ui.waitFor("the service") { "spotify" in stored { getEnabledDeeplinkServices() } != spotify }
        val recording = stored { isRecordingEnabled() }
        Ui.click("Разрешить запись эфира")
        Ui.waitFor("the recording switch") { stored { isRecordingEnabled() } != recording }
    }

    @Test
    fun `the station test counts each status, reports every station and clears`() {
        openSettings()
        Ui.click("Запустить тест всех станций")
        // Every station is tested over the network, so this allows 60 seconds instead of the
        // default 15.
        Ui.waitFor("the counts", 60_000) { Ui.has("Всего:") }
        // The totals add up: 4 with metadata, 1 without, 1 offline and 0 errors make 6.
        listOf("Всего: 6", "Работают + метаданные: 4", "Работают без метаданных: 1", "Оффлайн: 1", "Ошибки: 0")
            .forEach { assertTrue(it, Ui.has(it)) }

        Ui.click("Показать отчёт")
        Ui.waitFor("the report") { Ui.has("Отчёт о тестировании") }
        listOf("Радио Рекорд", "Russian Mix", "Deep", "Chill-Out").forEach { assertTrue(it, Ui.has(it)) }
        // The last scrollable node is the report's list. Scrolling it to index 5, the sixth
        // station, brings the later rows into view.
        Ui.nodes().last { SemanticsActions.ScrollToIndex in it.config }.config[SemanticsActions.ScrollToIndex].action!!(5)
        Ui.idle()
        listOf("Trancemission", "HTTP 503", "Рок", "Без метаданных").forEach { assertTrue(it, Ui.has(it)) }
        Ui.click("Закрыть")
        assertFalse(Ui.has("Отчёт о тестировании"))

        Ui.click("Очистить")
        // Clearing brings back the start button and removes the counts.
        assertTrue(Ui.has("Запустить тест всех станций"))
        assertFalse(Ui.has("Всего:"))
    }
}

