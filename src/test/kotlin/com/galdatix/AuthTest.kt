/*
 * Robolectric tests of the sign-in screen against a stub backend. The first walks the e-mail code
 * flow through its error dialogs and signs in with the code the stub server issued. It then checks
 * the stored token and e-mail, and that a favorite added only on the backend reaches
 * FavoritesViewModel. The second skips sign-in and checks that no token is stored and the bottom
 * bar stays hidden.
 */
package com.galdatix

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.galdatix.ui.favorites.FavoritesViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 2: sign in by e-mail code, or skip it. */
@RunWith(RobolectricTestRunner::class)
class AuthTest {
    @Test
    fun `the code sign-in checks its input, refuses a wrong code, then stores the user and sends its token`() {
        val activity = Ui.start()
        // An empty address is refused with the validation dialog, which Закрыть dismisses; an
        // address without @ is refused the same way.
        Ui.click("Получить код")
        assertTrue(Ui.has("Введите корректный email"))
        Ui.click("Закрыть")
        assertFalse(Ui.has("Введите корректный email"))
        Ui.type("Email", "auth.example.com")
        Ui.click("Получить код")
        assertTrue(Ui.has("Введите корректный email"))

        // nanoTime gives a fresh address on every run, so users and codes the stub server kept
        // from earlier runs cannot collide with this one.
        val email = "auth${System.nanoTime()}@example.com"
        Ui.type("Email", email)
        Ui.click("Получить код")
        Ui.waitFor("the code field") { Ui.has("Код из письма") }
        // Five characters trip the length check, whose message asks for six.
        Ui.type("Код из письма", "12345")
        Ui.click("Подтвердить")
        assertTrue(Ui.has("Код должен содержать 6 символов"))
        val code = StubServer.codeFor(email)
        // Chooses a six-character code that differs from the real one: if the server issued 000000
        // the test sends 111111, otherwise it sends 000000.
        Ui.type("Код из письма", if (code == "000000") "111111" else "000000")
        Ui.click("Подтвердить")
        // The refusal must show a dialog without the length message, and after it is closed the
        // token must still be absent.
        Ui.waitFor("the refusal") { Ui.has("Закрыть") && !Ui.has("Код должен") }
        Ui.click("Закрыть")
        assertFalse(Ui.has("Закрыть"))
        assertNull(activity.tokenDataStore.currentToken)

        Ui.type("Код из письма", code)
        Ui.click("Подтвердить")
        Ui.waitFor("Stations with the bottom bar") { Ui.has("Радиостанции") && Ui.has("Настройки") }
        // A correct code stores a token and the user's e-mail in tokenDataStore.
        val token = activity.tokenDataStore.currentToken!!
        assertEquals(email, runBlocking { activity.tokenDataStore.userEmail.first() })

        // A favorite held only by the backend arrives when a favorites view model fetches it.
        Ui.backend("users/me/favorites/503", token, "POST")
        // A FavoritesViewModel in a throwaway ViewModelStore is a new instance, separate from the
        // activity's; it is created and dropped, and the check reads the activity's instance.
        ViewModelProvider(ViewModelStore(), activity.defaultViewModelProviderFactory,
            activity.defaultViewModelCreationExtras)[FavoritesViewModel::class.java]
        val favorites = ViewModelProvider(activity)[FavoritesViewModel::class.java]
        Ui.waitFor("the remote favorite") { 503 in favorites.favoriteIds.value }
    }

    /**
     * Skipping lands on Stations while logged out, with no Настройки tab and no token.
     */
    @Test
    fun `skipping opens Stations without the bottom bar or a token`() {
        val activity = Ui.start()
        Ui.click("Пропустить")
        Ui.waitFor("Stations") { Ui.has("Радиостанции") }
        assertFalse(Ui.has("Настройки"))
        assertNull(activity.tokenDataStore.currentToken)
    }
}
