/*
 * One long Robolectric scenario on favorites for a signed-in user. It toggles station 502 from the
 * player sheet, and then through a second FavoritesViewModel that nobody observes. Each time it
 * checks the sheet's label, the activity's favorites and the backend's list together. It then
 * plays from the Favorites tab, changes the backend directly, and starts a new activity to check
 * the merged set.
 */
package com.galdatix

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.galdatix.ui.favorites.FavoritesViewModel
import com.galdatix.ui.player.PlayerViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 5: favorites toggled in the player sheet, stored, pushed to the backend and merged from it. */
@RunWith(RobolectricTestRunner::class)
class FavoritesTest {
    /**
     * Pulls every "stationId":N from the backend's favorites response into a set of ints, e.g.
     * [{"stationId":502}] gives {502}; a response with none gives an empty set.
     */
    private fun remote(token: String) =
        Regex("\"stationId\":(\\d+)").findAll(Ui.backend("users/me/favorites", token)).map { it.groupValues[1].toInt() }.toSet()

    /**
     * Reads the ids held by the activity-scoped FavoritesViewModel.
     */
    private fun favoriteIds(activity: MainActivity) =
        ViewModelProvider(activity)[FavoritesViewModel::class.java].favorites.value.map { it.id }.toSet()

    @Test
    fun `the sheet's toggle stores and pushes a favorite, and a new favorites view model merges the backend's`() {
        // The controller is kept so the activity can be paused, stopped and destroyed later.
        val controller = Ui.startController()
        val activity = controller.get()
        Ui.signIn("fav@example.com")
        val token = activity.tokenDataStore.currentToken!!
        // Built in its own ViewModelStore, this instance is separate from the activity's, and
        // nothing collects its flows.
        val unobserved = ViewModelProvider(ViewModelStore(), activity.defaultViewModelProviderFactory,
            activity.defaultViewModelCreationExtras)[FavoritesViewModel::class.java]
        Ui.click("Russian Mix")
        Ui.click("В избранное")
        // Each wait needs the sheet's label, the local ids and the backend to agree.
        Ui.waitFor("502 added") { Ui.has("Убрать из избранного") && favoriteIds(activity) == setOf(502) && remote(token) == setOf(502) }
        Ui.click("Убрать из избранного")
        Ui.waitFor("502 removed") { Ui.has("В избранное") && favoriteIds(activity).isEmpty() && remote(token).isEmpty() }

        Ui.click("В избранное")
        Ui.waitFor("502 added again") { remote(token) == setOf(502) }
        val station = ViewModelProvider(activity)[PlayerViewModel::class.java].currentStation.value!!
        // 502 is a favorite at this point, so this toggle removes it; the next toggle adds it
        // back.
        unobserved.toggleFavorite(station)
        Ui.waitFor("502 removed through a view model whose ids nobody collects") { favoriteIds(activity).isEmpty() && remote(token).isEmpty() }
        unobserved.toggleFavorite(station)
        Ui.waitFor("502 added through it") { favoriteIds(activity) == setOf(502) && remote(token) == setOf(502) }
        Ui.click("Следующая")
        Ui.click("Избранное")
        Ui.waitFor("Favorites") { !Ui.has("Радиостанции") }
        Ui.click("Russian Mix")
        val player = ViewModelProvider(activity)[PlayerViewModel::class.java]
        // Played from the Favorites tab, the playlist holds only the favorites, here just 502.
        Ui.waitFor("playing from Favorites") { player.currentStation.value?.id == 502 && Ui.has("Пауза") }
        assertEquals(listOf(502), player.playlist.value.map { it.id })

        // Removes 502 and adds 504 on the backend only, while the app's local store still holds
        // 502.
        Ui.backend("users/me/favorites/502", token, "DELETE")
        Ui.backend("users/me/favorites/504", token, "POST")
        controller.pause().stop().destroy()
        val next = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Ui.click("Избранное")
        Ui.waitFor("local and remote favorites") { !Ui.has("Радиостанции") && Ui.has("Chill-Out") && Ui.has("Russian Mix") }
        // The new activity keeps the local 502 even though the backend removed it, and it adds the
        // backend's 504: {502} merged with {504} gives {502, 504}.
        assertEquals(setOf(502, 504), favoriteIds(next))
    }
}
