/*
 * Wraps content in MaterialTheme with a dark or light color scheme, chosen by darkTheme, which
 * defaults to the system setting. Each scheme sets only primary and secondary; every other role
 * keeps the Material 3 default.
 */
package com.galdatix.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val DarkColors = darkColorScheme(
    primary = Color(0xFFFF5252),
    secondary = Color(0xFFFF9800),
)

private val LightColors = lightColorScheme(
    primary = Color(0xFFD32F2F),
    secondary = Color(0xFFEF6C00),
)

@Composable
fun GaldatixTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColors else LightColors,
        content = content
    )
}
