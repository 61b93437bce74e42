/*
 * Persists the signed-in account in a preferences DataStore named "auth" and exposes each stored
 * value as a Flow. saveToken writes every field in one edit, and clear empties the store. Each of
 * them then updates the in-memory token copy. Code that reads currentToken synchronously depends
 * on preload() having run first.
 */
package com.galdatix.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The delegate keeps one DataStore per process for this name. Two active instances on the same
 * file would throw.
 */
private val Context.authDataStore: DataStore<Preferences> by preferencesDataStore(name = "auth")

/**
 * Token and user of the signed-in account. currentToken is an in-memory copy for callers that
 * cannot suspend (AuthInterceptor); it is null until preload() or saveToken() has run.
 */
@Singleton
class TokenDataStore @Inject constructor(
    @ApplicationContext context: Context
) {
    private val dataStore = context.authDataStore

    @Volatile
    var currentToken: String? = null
        private set

    // Each of these Flows emits again whenever any key in the store changes, not only its own key.
    val userId: Flow<String?> = dataStore.data.map { it[USER_ID] }
    val userEmail: Flow<String?> = dataStore.data.map { it[USER_EMAIL] }
    val userName: Flow<String?> = dataStore.data.map { it[USER_NAME] }

    suspend fun preload() {
        currentToken = dataStore.data.first()[TOKEN]
    }

    // Only the token's presence decides; an account with a token but no name still counts as
    // logged in.
    fun isLoggedIn(): Flow<Boolean> = dataStore.data.map { it[TOKEN] != null }

    suspend fun saveToken(token: String, userId: String, email: String, name: String?) {
        dataStore.edit {
            // A null name removes the stored one, so an earlier account's name is not left behind.
            if (name != null) it[USER_NAME] = name else it.remove(USER_NAME)
            it[TOKEN] = token
            it[USER_ID] = userId
            it[USER_EMAIL] = email
        }
        // Updated only after the edit returns. If the write throws, the old in-memory copy stays.
        currentToken = token
    }

    suspend fun clear() {
        // Removes every key, the user fields as well as the token.
        dataStore.edit { it.clear() }
        currentToken = null
    }

    private companion object {
        val TOKEN = stringPreferencesKey("access_token")
        val USER_ID = stringPreferencesKey("user_id")
        val USER_EMAIL = stringPreferencesKey("user_email")
        val USER_NAME = stringPreferencesKey("user_name")
    }
}
