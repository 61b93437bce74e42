/*
 * Two-step email sign-in. The user enters an email and requests a code, then enters the code from
 * the mail to verify it. Progress and errors come from AuthViewModel's state. The email lives in
 * the view model. The typed code and the codeSent step flag are plain composable state.
 * LaunchedEffect turns state changes into UI steps: CodeSent reveals the code field and Success
 * calls onLoginSuccess. Skip is offered at every step.
 */
package com.galdatix.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.galdatix.ui.auth.AuthViewModel.AuthState

@Composable
fun AuthScreen(
    onLoginSuccess: () -> Unit,
    onSkip: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: AuthViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsState()
    val email by viewModel.email.collectAsState()
    // Held with plain remember, so the typed code is not kept across a configuration change.
    var code by remember { mutableStateOf("") }
    // Stays true after an error, so a wrong code can be corrected without requesting a new one.
    var codeSent by remember { mutableStateOf(false) }
    // Every field and button except Skip takes this flag, so nothing can be sent twice while a
    // request runs.
    val isLoading = state == AuthState.Loading

    // Keyed on state, so the block runs once per new state value. Recomposing while state stays
    // Success does not call onLoginSuccess again.
    LaunchedEffect(state) {
        if (state == AuthState.CodeSent) codeSent = true
        if (state == AuthState.Success) onLoginSuccess()
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Вход", style = MaterialTheme.typography.headlineMedium)

        OutlinedTextField(
            value = email,
            onValueChange = viewModel::onEmailChange,
            label = { Text("Email") },
            singleLine = true,
            enabled = !isLoading,
            modifier = Modifier.fillMaxWidth()
        )

        // codeSent is never reset here, so once shown, the code step stays for the rest of this
        // composition.
        if (codeSent) {
            Text("Код отправлен на $email")
            OutlinedTextField(
                value = code,
                onValueChange = { code = it },
                label = { Text("Код из письма") },
                singleLine = true,
                enabled = !isLoading,
                modifier = Modifier.fillMaxWidth()
            )
            // The code is sent exactly as typed, with no trimming or emptiness check here.
            Button(
                onClick = { viewModel.verifyCode(code) },
                enabled = !isLoading,
                modifier = Modifier.fillMaxWidth()
            ) { Text("Подтвердить") }
        } else {
            Button(
                onClick = { viewModel.requestCode() },
                enabled = !isLoading,
                modifier = Modifier.fillMaxWidth()
            ) { Text("Получить код") }
        }

        // Shown under the buttons while the view model reports Loading.
        if (isLoading) CircularProgressIndicator()

        (state as? AuthState.Error)?.let { error ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) lets a long error message wrap while the close button keeps its
                // width.
                Text(
                    error.message,
                    color = MaterialTheme.colorScheme.error,
                    modifier = Modifier.weight(1f)
                )
                TextButton(onClick = { viewModel.dismissError() }) { Text("Закрыть") }
            }
        }

        // Skip has no enabled flag, so it works even while a request is loading.
        TextButton(onClick = onSkip) { Text("Пропустить") }
    }
}
