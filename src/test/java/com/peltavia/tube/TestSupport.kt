package com.peltavia.tube

import android.os.Looper
import com.peltavia.tube.provider.AppContentProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendServer
import java.io.File
import java.time.Duration

/**
 * What the screen tests share: the backend stand-in on this machine (one per test JVM, reading
 * stubs/data/backend), the config provider as the platform starts it, and a wait that runs the main
 * looper while the network and the database work in the background.
 */
object TestSupport {
    private var server: BackendServer? = null

    /**
     * Robolectric gives each test a new App but keeps static state for the whole run: the config
     * provider's flags start as a new process has them, so the provider loads afresh.
     */
    fun resetConfigProvider() {
        for (name in listOf("configsLoaded", "configsListenerStarted", "realConfigsLoaded", "realConfigsStarted")) {
            AppContentProvider::class.java.getDeclaredField(name).apply { isAccessible = true }.setBoolean(null, false)
        }
        for (name in listOf("listener", "realListener", "config")) {
            AppContentProvider::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }

    /** Starts the backend stand-in (once), points the app at it and starts the config provider. */
    fun startBackend(data: File = File("stubs/data")): BackendServer {
        resetConfigProvider()
        System.setProperty("stubs.data", data.path)
        val running = server ?: BackendServer.start(File("stubs/data/backend"), 0).also { server = it }
        System.setProperty("api.base.url", running.baseUrl())
        Robolectric.buildContentProvider(AppContentProvider::class.java).create()
        return running
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    fun waitFor(seconds: Long = 10, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return condition()
    }
}
