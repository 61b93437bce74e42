package com.galdatix

import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaFormat
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Paths
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

/**
 * The host's part: starts the stand-in server once and points the app's base URLs at it, and reads
 * and drives the Compose tree of every window through its semantics, as a user's taps would.
 */
object Ui {
    val server by lazy {
        StubServer.start(0, Paths.get("src/main/assets/stations.json")).also {
            val base = "http://127.0.0.1:${it.address.port}/"
            System.setProperty("galdatix.recordBaseUrl", base)
            System.setProperty("galdatix.backendBaseUrl", base)
        }
    }

    /**
     * Starts the app as a user does, logged out: the stand-in server, the decoder, then MainActivity
     * with the real application. The data stores outlive a test in this JVM, so the token is cleared.
     */
    fun start(): MainActivity = startController().get()

    /** [start], keeping Robolectric's controller of the activity, so that a test can destroy it. */
    fun startController(): ActivityController<MainActivity> {
        resumeComposeDispatcher()
        server
        installMp3Decoder()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        runBlocking { controller.get().tokenDataStore.clear() }
        waitFor("the sign-in screen") { has("Получить код") }
        return controller
    }

    /**
     * Compose's main-thread dispatcher is one per thread and outlives a test; when Robolectric clears
     * the main looper between tests, a dispatch it had posted is lost and it stays "scheduled", so no
     * coroutine of Compose runs again. This posts its dispatch anew.
     */
    private fun resumeComposeDispatcher() {
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
        fun field(name: String) = dispatcher.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(dispatcher)
        (field("handler") as Handler).post(field("dispatchCallback") as Runnable)
        (field("choreographer") as Choreographer).postFrameCallback(field("dispatchCallback") as Choreographer.FrameCallback)
    }

    /** Signs in by e-mail code, reading the code that the stand-in prints, and waits for Stations. */
    fun signIn(email: String = "user@example.com") {
        type("Email", email)
        click("Получить код")
        waitFor("the code field") { has("Код из письма") }
        type("Код из письма", StubServer.codeFor(email))
        click("Подтвердить")
        waitFor("the bottom bar") { has("Настройки") }
    }

    /** Calls the stand-in backend as the signed-in user, to see what the app stored there. */
    fun backend(path: String, token: String, method: String = "GET"): String {
        val connection = URL("http://127.0.0.1:${server.address.port}/$path").openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.setRequestProperty("Authorization", "Bearer $token")
        return connection.inputStream.bufferedReader().use { it.readText() }
    }

    /**
     * Robolectric has no audio decoders: this stand-in MP3 decoder turns each frame into as much
     * silent 16-bit stereo PCM as a real one would, so ExoPlayer plays the stand-in's streams.
     */
    fun installMp3Decoder() {
        val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_MPEG) }
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("stand-in.mp3.decoder").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build()
            ).build()
        )
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_MPEG, ShadowMediaCodec.CodecConfig(8192, 8192) { input, output ->
            if (input.hasRemaining()) output.put(ByteArray(minOf(1152 * 4, output.remaining())))
            input.position(input.limit())
        })
    }

    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return (field.get(instance) as List<View>).toList()
    }

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun nodes(): List<SemanticsNode> = windows().flatMap(::composeRoots)
        .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }

    fun labels(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    fun texts(): List<String> = nodes().flatMap(::labels)

    fun has(label: String) = texts().any { it.contains(label) }

    /** Runs the main looper (and with it Compose's frames) while other threads do their work. */
    fun idle(millis: Long = 200) {
        repeat((millis / 50).toInt().coerceAtLeast(1)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    fun waitFor(what: String, timeoutMillis: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; on screen: ${texts()}" }
            idle(100)
        }
    }

    private fun node(label: String): SemanticsNode {
        waitFor(label) { nodes().any { n -> labels(n).any { it.contains(label) } } }
        return nodes().first { n -> labels(n).any { it.contains(label) } }
    }

    fun click(label: String) {
        node(label).config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    fun type(label: String, text: String) {
        node(label).config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idle()
    }

    fun screenshot(view: View, file: File) {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
