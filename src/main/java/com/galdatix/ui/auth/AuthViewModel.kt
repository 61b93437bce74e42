package com.galdatix.ui.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galdatix.domain.usecase.auth.RequestMagicLinkUseCase
import com.galdatix.domain.usecase.auth.VerifyMagicLinkUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Drives a two-step sign-in: requestCode asks for a code for the typed email, then verifyCode
 * checks the code against the current value of _email, so editing the email between the two calls
 * verifies against the new address.
 */
@HiltViewModel
class AuthViewModel @Inject constructor(
    private val requestMagicLinkUseCase: RequestMagicLinkUseCase,
    private val verifyMagicLinkUseCase: VerifyMagicLinkUseCase
) : ViewModel() {

    private val _state = MutableStateFlow<AuthState>(AuthState.Idle)
    val state: StateFlow<AuthState> = _state

    private val _email = MutableStateFlow("")
    val email: StateFlow<String> = _email

    fun onEmailChange(value: String) { _email.value = value }

    fun requestCode() {
        val email = _email.value.trim()
        // Only a blank check and an "@" check are made; " a@b " trims to "a@b" and passes, while
        // "ab" sets Error without launching a request.
        if (email.isBlank() || !email.contains("@")) {
            _state.value = AuthState.Error("Введите корректный email")
            return
        }
        viewModelScope.launch {
            // Loading is published before the use case suspends and stays until its Result sets
            // CodeSent or Error.
            _state.value = AuthState.Loading
            requestMagicLinkUseCase(email)
                .onSuccess { _state.value = AuthState.CodeSent }
                .onFailure { _state.value = AuthState.Error(it.message ?: "Ошибка отправки") }
        }
    }

    fun verifyCode(code: String) {
        val email = _email.value.trim()
        // Simple validation
        if (code.length != 6) {
            // Only the length is checked, so "12345" stops here while "abcdef" reaches the use
            // case.
            _state.value = AuthState.Error("Код должен содержать 6 символов")
            return
        }
        viewModelScope.launch {
            _state.value = AuthState.Loading
            verifyMagicLinkUseCase(email, code)
                .onSuccess { _state.value = AuthState.Success }
                .onFailure { _state.value = AuthState.Error(it.message ?: "Неверный код") }
        }
    }

    fun dismissError() {
        // Only an Error is reset to Idle, so dismissing cannot undo Loading, CodeSent or Success.
        if (_state.value is AuthState.Error) _state.value = AuthState.Idle
    }

    /**
     * Error carries the failure's message, or a fixed fallback when that message is null.
     */
    sealed class AuthState {
        data object Idle : AuthState()
        data object Loading : AuthState()
        data object CodeSent : AuthState()
        data object Success : AuthState()
        data class Error(val message: String) : AuthState()
    }
}
