package com.peltavia.tube

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.peltavia.tube.provider.AppContentProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.BackendServer
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.time.Duration

/**
 * The app's start (not a test: surefire runs it only when named, see README). It starts the
 * backend stand-in, boots the app under Robolectric from the manifest's launcher (or the activity
 * in -Dstart.activity, with extras from -Dstart.extras="key=value,key:int=5"), lets it settle,
 * prints the texts the screen shows and saves the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h860dp-xhdpi")
class StartScreen {
    @Test
    fun start() {
        val data = File(System.getProperty("start.data") ?: "stubs/data")
        System.setProperty("stubs.data", data.path)
        val server = BackendServer.start(File(data, "backend"), 0)
        try {
            System.setProperty("api.base.url", server.baseUrl())
            Robolectric.buildContentProvider(AppContentProvider::class.java).create()
            // Native graphics looks up its JNI classes on first use; done first on an image loader's
            // background thread, that lookup has been seen to fail and abort the JVM, so it is done here.
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4))
            val app = RuntimeEnvironment.getApplication()
            // A device always has an id (Robolectric's host has none): the watch time is sent with it.
            Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "start-device")
            val intent = System.getProperty("start.activity")?.let { Intent().setClassName(app, it) }
                ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            System.getProperty("start.extras")?.split(",")?.filter { it.contains("=") }?.forEach {
                val (key, value) = it.split("=", limit = 2)
                if (key.endsWith(":int")) intent.putExtra(key.removeSuffix(":int"), value.toInt())
                else intent.putExtra(key, value)
            }
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            settle()
            val root = activity.window.decorView
            println("Screen of ${type.simpleName}:")
            printTexts(root)
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target").mkdirs()
            FileOutputStream("target/screen.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Saved target/screen.png")
        } finally {
            server.stop()
        }
    }

    // Runs the main looper and gives background work (network, database) time to finish.
    private fun settle() {
        val seconds = (System.getProperty("start.seconds") ?: "8").toLong()
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
