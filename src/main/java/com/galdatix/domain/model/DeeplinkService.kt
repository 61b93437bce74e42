/*
 * Music services a track can be searched on. Each service holds a fixed search URL prefix and
 * appends the encoded query to it.
 */
package com.galdatix.domain.model

import java.net.URLEncoder

/**
 * serviceId is what the settings store; the search text is "artist song", URL-encoded.
 */
enum class DeeplinkService(
    val serviceId: String,
    val displayName: String,
    private val searchUrl: String
) {
    YANDEX("yandex", "Яндекс Музыка", "https://music.yandex.ru/search?text="),
    VK("vk", "VK Музыка", "https://vk.com/audio?q="),
    SPOTIFY("spotify", "Spotify", "https://open.spotify.com/search/"),
    APPLE("apple", "Apple Music", "https://music.apple.com/search?term="),
    YOUTUBE("youtube", "YouTube Music", "https://music.youtube.com/search?q=");

    /**
     * URLEncoder turns spaces into "+", which is then replaced with "%20". For example, artist
     * "Foo Bar" and song "Baz" give "Foo%20Bar%20Baz".
     */
    fun buildSearchUrl(artist: String, song: String): String =
        searchUrl + URLEncoder.encode("$artist $song", "UTF-8").replace("+", "%20")
}
