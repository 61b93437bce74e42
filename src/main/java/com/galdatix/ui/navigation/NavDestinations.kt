/*
 * Defines the app's navigation destinations as a closed set of singleton objects, each pairing a
 * route string with a label and a Lucide icon. The companion's items lists the destinations meant
 * for the bottom bar. Auth is left out of that list and is also flagged with showInBottomBar =
 * false.
 */
package com.galdatix.ui.navigation

import androidx.compose.ui.graphics.vector.ImageVector
import com.composables.icons.lucide.Heart
import com.composables.icons.lucide.History
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.Mic
import com.composables.icons.lucide.Radio
import com.composables.icons.lucide.Settings

sealed class NavDestinations(
    val route: String,
    val label: String,
    val icon: ImageVector,
    val showInBottomBar: Boolean = true
) {
    data object Stations : NavDestinations(
        route = "stations",
        label = "Радио",
        icon = Lucide.Radio,
    )

    data object Favorites : NavDestinations(
        route = "favorites",
        label = "Избранное",
        icon = Lucide.Heart,
    )

    data object History : NavDestinations(
        route = "history",
        label = "История",
        icon = Lucide.History,
    )

    data object Recordings : NavDestinations(
        route = "recordings",
        label = "Записи",
        icon = Lucide.Mic,
    )

    data object Settings : NavDestinations(
        route = "settings",
        label = "Настройки",
        icon = Lucide.Settings,
    )

    /**
     * Reuses the Settings icon, since this destination is kept out of the bottom bar.
     */
    data object Auth : NavDestinations(
        route = "auth",
        label = "Вход",
        icon = Lucide.Settings,
        showInBottomBar = false,
    )

    companion object {
        /**
         * This list is built by hand rather than derived from showInBottomBar, so a new bottom-bar
         * destination must be added here as well.
         */
        val items = listOf(Stations, Favorites, History, Recordings, Settings)
    }
}
