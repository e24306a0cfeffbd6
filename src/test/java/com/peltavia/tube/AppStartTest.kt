/*
 * Tests how the app starts up: a content provider loads a config document from a data directory,
 * and the result reaches a listener or is reported as an error. Setup points the stubs.data
 * property at a fresh temp directory, resets the provider and registers a listener that records
 * each loaded config and error. Each test creates the provider by hand and then idles the main
 * looper so that queued callbacks run before the asserts.
 */
package com.peltavia.tube

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.google.firebase.messaging.FirebaseMessaging
import com.peltavia.tube.model.AppConfigModel
import com.peltavia.tube.provider.AppContentProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val loaded = mutableListOf<AppConfigModel?>()
    private val errors = mutableListOf<String?>()
    private lateinit var data: File

    @Before
    fun pointStandInsAtOwnData() {
        data = Files.createTempDirectory("stubs-data").toFile()
        // Every test gets a new, empty directory, so a config document exists only if the test
        // writes one.
        System.setProperty("stubs.data", data.path)
        TestSupport.resetConfigProvider()
        AppContentProvider.setListener(object : AppContentProvider.ConfigListener {
            override fun onConfigLoaded(model: AppConfigModel?) {
                loaded += model
            }

            override fun onConfigError(error: String?) {
                errors += error
            }
        })
        // The lists are emptied after the listener is registered, so only this test's callbacks
        // are recorded.
        loaded.clear()
        errors.clear()
    }

    // The platform creates the manifest's provider when the process starts; Robolectric leaves it
    // to the test.
    private fun startProvider() {
        Robolectric.buildContentProvider(AppContentProvider::class.java).create()
    }

    @Test
    fun appStartsAndDeliversTheConfigDocument() {
        val doc = File(data, "firestore/config/data.json")
        doc.parentFile.mkdirs()
        // The document is written under firestore/config/data.json before the provider starts,
        // which is where loading finds it.
        doc.writeText("""{"hdrVle": "header-42", "dataEntpnky": "0123456789abcdef", "updateVersion": 30}""")

        val app = RuntimeEnvironment.getApplication() as App
        startProvider()
        // Idling runs the callbacks queued on the main thread while the config loaded.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("header-42", loaded.last()?.hdrVle)
        assertEquals(30, App.getConfig()?.updateVersion)
        assertTrue(errors.isEmpty())
        // The pinned client was built from the bundled certificate, and the topic was subscribed.
        assertEquals(PinnedHostnameVerifier, app.okHttpClient.hostnameVerifier())
        // The topic subscription happens as part of the same start-up.
        assertTrue(FirebaseMessaging.getInstance().topics.contains("anime-en"))
    }

    @Test
    fun missingConfigDocumentIsReportedAsAnError() {
        startProvider()
        shadowOf(Looper.getMainLooper()).idle()

        // With no document present, only the error callback fires and App.getConfig stays null.
        assertFalse(errors.isEmpty())
        assertTrue(loaded.isEmpty())
        assertEquals(null, App.getConfig())
    }
}
