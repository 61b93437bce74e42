/*
 * Adds the stored token as a Bearer Authorization header to each request that passes through. With
 * no token, the request goes out unchanged.
 */
package com.galdatix.data.remote

import com.galdatix.data.local.TokenDataStore
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor @Inject constructor(
    private val tokenDataStore: TokenDataStore,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The token is read on every request, so saving or clearing it affects the next call.
        val token = tokenDataStore.currentToken
        return if (token != null) {
            val authed = request.newBuilder()
                .header("Authorization", "Bearer $token")
                .build()
            chain.proceed(authed)
        } else {
            chain.proceed(request)
        }
    }
}
