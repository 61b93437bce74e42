/*
 * Checks three rules directly on the data layer, without the UI: the station test's status for
 * each kind of stream, merging backend favorites into local ones, and what the sync repository
 * does when logged in and when logged out. The API clients are built from AppModule's own
 * providers. A closed local port gives a base URL where every connection fails.
 */
package com.galdatix

import androidx.room.Room
import com.galdatix.data.local.AppDatabase
import com.galdatix.data.local.TokenDataStore
import com.galdatix.data.local.entity.StationEntity
import com.galdatix.data.remote.ApiMapper
import com.galdatix.data.remote.AuthInterceptor
import com.galdatix.data.remote.GaldatixApi
import com.galdatix.data.repository.AuthRepositoryImpl
import com.galdatix.data.repository.FavoritesRepositoryImpl
import com.galdatix.data.repository.StationTester
import com.galdatix.data.repository.SyncRepositoryImpl
import com.galdatix.di.AppModule
import com.galdatix.domain.model.StationTestStatus.ERROR
import com.galdatix.domain.model.StationTestStatus.OFFLINE
import com.galdatix.domain.model.StationTestStatus.OK
import com.galdatix.domain.model.StationTestStatus.OK_NO_META
import com.galdatix.domain.model.Track
import com.galdatix.domain.usecase.auth.SyncFavoritesUseCase
import java.net.ServerSocket
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Rules under jobs 5, 8 and 9: the station test's statuses, the favorites union, the sync's login branches. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Binds port 0 to get a free port, then closes the socket, so nothing listens there and
     * connections to it are refused.
     */
    private val deadUrl by lazy { "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/" }

    /**
     * Builds the client chain the app uses, with the auth interceptor reading from tokens. When a
     * base URL is given, only the Retrofit's base URL is replaced.
     */
    private fun api(tokens: TokenDataStore, baseUrl: String? = null): GaldatixApi {
        val client = AppModule.provideGaldatixOkHttpClient(AppModule.provideBaseOkHttpClient(), AuthInterceptor(tokens))
        val retrofit = AppModule.provideGaldatixRetrofit(client, AppModule.provideJson())
        return AppModule.provideGaldatixApi(if (baseUrl == null) retrofit else retrofit.newBuilder().baseUrl(baseUrl).build())
    }

    /** The stations as the record API gives them, with their stand-in stream URLs. */
    private val stations by lazy {
        // Touching the server starts it and sets the base URL properties before the record
        // Retrofit below is built.
        Ui.server
        val api = AppModule.provideRecordApi(AppModule.provideRecordRetrofit(AppModule.provideBaseOkHttpClient(), AppModule.provideJson()))
        // Maps each station id to its domain Station, so tests can take a station by id and change
        // one field with copy.
        runBlocking { api.getStations() }.result.stations.associate { it.id to with(ApiMapper) { it.toDomain() } }
    }

    /**
     * Calls StubServer's private static trackTitle by reflection; invoking on null is how a static
     * method is called.
     */
    private fun stubTitle(id: Int) = StubServer::class.java.getDeclaredMethod("trackTitle", Int::class.java)
        .apply { isAccessible = true }.invoke(null, id) as String

    @Test
    fun `the station test tells OK by ICY title or by track, OK without metadata, ERROR when not audio, and OFFLINE`() = runBlocking {
        val tester = StationTester(AppModule.provideBaseOkHttpClient())
        val before = stubTitle(501)
        val icy = tester.test(stations.getValue(501), null)
        // Station 501's stream carries ICY metadata, so the status is OK and the title matches the
        // server's one before or after the call.
        assertEquals(listOf(OK, 200, true), listOf(icy.status, icy.httpCode, icy.hasMetadataInt))
        assertTrue(icy.icyTitle, icy.icyTitle in setOf(before, stubTitle(501)))

        // Station 506's stream has no ICY metadata, so with a track given the status is OK,
        // icyTitle stays null, and the now-playing text is "artist - song".
        val byTrack = tester.test(stations.getValue(506), Track("Mira Sol", "Low Tide", null, "Рок"))
        assertEquals(listOf(OK, 200, false, null, "Mira Sol - Low Tide"),
            listOf(byTrack.status, byTrack.httpCode, byTrack.hasMetadataInt, byTrack.icyTitle, byTrack.nowPlayingText))
        val noMeta = tester.test(stations.getValue(506), null)
        assertEquals(listOf(OK_NO_META, 200, false), listOf(noMeta.status, noMeta.httpCode, noMeta.hasMetadataInt))
        // The station list endpoint answers 200 with JSON rather than audio, so it counts as ERROR
        // and not OFFLINE.
        val notAudio = tester.test(stations.getValue(506).copy(streamUrl = "${System.getProperty("galdatix.recordBaseUrl")}api/stations/"), null)
        assertEquals(listOf(ERROR, 200), listOf(notAudio.status, notAudio.httpCode))

        val unavailable = tester.test(stations.getValue(505), null)
        assertEquals(listOf(OFFLINE, 503), listOf(unavailable.status, unavailable.httpCode))
        // A refused connection is OFFLINE with no HTTP code, while 505's HTTP 503 is OFFLINE with
        // its code.
        val refused = tester.test(stations.getValue(501).copy(streamUrl = "${deadUrl}stream/501"), null)
        assertEquals(OFFLINE, refused.status)
        assertNull(refused.httpCode)
    }

    @Test
    fun `favorites sync adds the backend's to the local ones and leaves them when the backend fails`() = runBlocking {
        Ui.server
        val tokens = TokenDataStore(app)
        val api = api(tokens)
        val auth = AuthRepositoryImpl(api, tokens)
        auth.requestMagicLink("sync@example.com").getOrThrow()
        // Signs in through the magic-link flow, reading the code from the server, so tokens holds
        // a real session for the sync calls.
        auth.verifyMagicLink("sync@example.com", StubServer.codeFor("sync@example.com")).getOrThrow()
        val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).allowMainThreadQueries().build()
        // The favorites below refer to ids 501, 502 and 503, so those stations are stored first.
        db.stationDao().insertAll(listOf(501, 502, 503).map { StationEntity(it, "s$it", "", "", "", "", "", it) })
        val favorites = FavoritesRepositoryImpl(db)
        val sync = SyncRepositoryImpl(api, tokens)
        favorites.addFavorite(501)
        favorites.addFavorite(503)
        sync.pushFavorite(501).getOrThrow()
        sync.pushFavorite(502).getOrThrow()
        // Local {501, 503} and remote {501, 502} merge into the union {501, 502, 503}.
        SyncFavoritesUseCase(favorites, sync)()
        assertEquals(setOf(501, 502, 503), favorites.getFavoriteIds().first())

        favorites.removeFavorite(502)
        // The sync points at the dead URL, so fetching fails, and the local set {501, 503} is kept
        // rather than cleared.
        SyncFavoritesUseCase(favorites, SyncRepositoryImpl(api(tokens, deadUrl), tokens))()
        assertEquals(setOf(501, 503), favorites.getFavoriteIds().first())
        // The token store outlives this test in the JVM, so it is cleared for the tests that
        // follow.
        tokens.clear()
        db.close()
    }

    @Test
    fun `the sync repository sends nothing while logged out and reports failures while logged in`() = runBlocking {
        val tokens = TokenDataStore(app)
        val sync = SyncRepositoryImpl(api(tokens, deadUrl), tokens)
        tokens.saveToken("token", "user-1", "a@example.com", null)
        // With a token saved, all four calls go to the dead URL and fail.
        val loggedIn = listOf(sync.pushFavorite(501), sync.removeFavorite(501), sync.pushHistory(501), sync.fetchRemoteFavorites())
        assertTrue(loggedIn.all { it.isFailure })
        tokens.clear()
        // Logged out, the pushes succeed without sending anything, and the fetch gives an empty
        // list.
        assertTrue(listOf(sync.pushFavorite(501), sync.removeFavorite(501), sync.pushHistory(501)).all { it.isSuccess })
        assertEquals(emptyList<Int>(), sync.fetchRemoteFavorites().getOrThrow())
    }
}
