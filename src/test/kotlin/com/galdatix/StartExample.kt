package com.galdatix

import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: Robolectric stands in for the phone, the stand-in server for the
 * record API, the streams and the backend. It launches the app, prints the first screen's texts
 * and writes its picture to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartExample {
    @Test
    fun start() {
        println("stand-in server on port ${Ui.server.address.port}")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Ui.waitFor("the first screen") { Ui.texts().isNotEmpty() }
        Ui.idle(1000)
        Ui.texts().filter { it.isNotBlank() }.forEach(::println)
        Ui.screenshot(activity.window.decorView, File("target/start.png"))
        println("screenshot: target/start.png")
    }
}
