/*
 * Checks that playing a station sends a history entry to the backend only when the user is signed
 * in. The signed-in test reads the user's backend history. The logged-out test listens to OkHttp's
 * log records and checks that no history request appears among them.
 */
package com.galdatix

import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 9: playing a station pushes it to the backend's history when logged in. */
@RunWith(RobolectricTestRunner::class)
class HistoryPushTest {
    @Test
    fun `logged in, playing a station adds it to the user's backend history`() {
        val activity = Ui.start()
        Ui.signIn("history${System.nanoTime()}@example.com")
        Ui.click("Deep")
        Ui.waitFor("playing") { Ui.has("Пауза") }
        val token = activity.tokenDataStore.currentToken!!
        // Deep is station 503 here, so its entry must show up in the user's history response.
        Ui.waitFor("the pushed station") { "\"stationId\":503" in Ui.backend("users/me/history", token) }
    }

    @Test
    fun `logged out, playing a station sends no history request and plays on`() {
        val requests = mutableListOf<String>()
        val okHttpLog = Logger.getLogger("okhttp3.OkHttpClient")
        // Collects every OkHttp log message; the list is guarded because records may be published
        // from threads other than the test's.
        val handler = object : Handler() {
            override fun publish(record: LogRecord) = synchronized(requests) { requests += record.message; Unit }
            override fun flush() {}
            override fun close() {}
        }
        okHttpLog.addHandler(handler)
        try {
            val activity = Ui.start()
            Ui.click("Пропустить")
            Ui.click("Deep")
            Ui.waitFor("playing, with now-playing polled") {
                // Waiting for a logged 200 from stations/now proves that log records reach the
                // handler, so the lack of a history request below is a real absence and not silent
                // logging.
                Ui.has("Пауза") && synchronized(requests) { requests.any { "<-- 200" in it && "stations/now" in it } }
            }
            assertNull(activity.tokenDataStore.currentToken)
            assertFalse(synchronized(requests) { requests.any { "users/me/history" in it } })
        } finally {
            // Removed in finally so the handler never outlives this test, even when an assertion
            // fails.
            okHttpLog.removeHandler(handler)
        }
    }
}
