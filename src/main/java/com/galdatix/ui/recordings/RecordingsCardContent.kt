package com.galdatix.ui.recordings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Содержимое карточки со статусом идущей записи
@Composable
private fun ColumnScope.RecordingsCardContent() {
    // Needs a ColumnScope receiver, so it can only be called inside a Column. SpaceBetween has
    // only one child here, so the indicator and text stay at the start.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Левая часть - индикатор + текст
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Индикатор записи
            Box(
                modifier = Modifier
                    .size(12.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(Color(0xFFFF5252))
            )

            // The 6.dp corner radius is half the 12.dp size, which makes the indicator a circle.
            // The text uses the same red.
            Spacer(modifier = Modifier.width(12.dp))

            // Текст статуса
            Text(
                text = "Идёт запись...",
                style = MaterialTheme.typography.bodyLarge,
                color = Color(0xFFFF5252)
            )
        }
    }
}
