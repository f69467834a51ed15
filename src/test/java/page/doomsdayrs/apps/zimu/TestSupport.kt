/*
 * Shared helpers for the Robolectric tests. Tests call resetAppState before each test and
 * closeActivities after it. launchMain records every scenario it opens so that closeActivities can
 * close them. The other helpers set up preconditions: they grant both permissions, lay out a
 * finished model folder, serve model archives from a local HTTP server and build zip archives in
 * memory.
 */
package page.doomsdayrs.apps.zimu

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.app.Service
import android.media.MediaRecorder
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.util.Optional
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertNotNull
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import page.doomsdayrs.apps.zimu.common.MODELS
import page.doomsdayrs.apps.zimu.model.remote.VOSKModelInfo
import page.doomsdayrs.apps.zimu.repository.FloatingWindowRepository
import page.doomsdayrs.apps.zimu.repository.MediaProjectionIntentRepository
import page.doomsdayrs.apps.zimu.repository.SettingsRepository
import page.doomsdayrs.apps.zimu.repository.SpeechToTextRepository
import page.doomsdayrs.apps.zimu.repository.VOSKModelRepository

/**
 * This is fetched again on every read, so each test gets the application of its own sandbox.
 */
val app: Application get() = ApplicationProvider.getApplicationContext()

/**
 * Robolectric keeps the app's objects within a sandbox, so each test starts them anew.
 */
fun resetAppState() {
    // The view model factory keeps the first test's Application, as a process keeps its only one.
    AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    // The cached repository is dropped so that the next test does not see the last one's.
    VOSKModelRepository.repo = null
    // These are the defaults a fresh start expects: no selected model, the microphone as source,
    // projection off, an empty transcript, not processing, not floating and no projection grant.
    SettingsRepository.selectedModel.value = ""
    SettingsRepository.audioSource.value = MediaRecorder.AudioSource.MIC
    SettingsRepository.viaProjection.value = false
    SpeechToTextRepository.update(emptyList())
    SpeechToTextRepository.isProcessingSTT.value = false
    FloatingWindowRepository.isFloating.value = false
    MediaProjectionIntentRepository.state.value = Optional.empty()
}

/**
 * Android 8 and later refuse a foreground notification whose channel the app has not made.
 */
fun assertForegroundInAChannel(service: Service) {
    // The last foreground notification must name a channel, and the notification manager must hold
    // a channel with that id.
    val channelId = shadowOf(service).lastForegroundNotification.channelId
    assertNotNull(channelId)
    assertNotNull(app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel(channelId))
}

fun grantPermissions() {
    // The overlay permission is set through ShadowSettings, and the microphone permission is
    // granted on the shadow application.
    ShadowSettings.setCanDrawOverlays(true)
    shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
}

/**
 * This is shared by every test in the process; closeActivities empties it.
 */
private val launched = ArrayList<ActivityScenario<MainActivity>>()

fun launchMain(): ActivityScenario<MainActivity> =
    ActivityScenario.launch(MainActivity::class.java).also { launched += it }

fun closeActivities() {
    launched.forEach { it.close() }
    launched.clear()
}

fun activityOf(scenario: ActivityScenario<MainActivity>): MainActivity {
    // onActivity runs its block before it returns, so the variable is set by the time it is read.
    lateinit var activity: MainActivity
    scenario.onActivity { activity = it }
    return activity
}

/**
 * A model folder as a finished download leaves it, selected.
 */
fun installModel(model: VOSKModelInfo = MODELS[0]) {
    // This creates the folder together with an empty "complete" marker file, which is what a
    // finished download leaves.
    app.filesDir.resolve("models/${model.id}").apply { mkdirs(); resolve("complete").createNewFile() }
    SettingsRepository.selectedModel.value = model.id
}

/**
 * Serves [files] (path to bytes) where MODELS points, on this machine; anything else is a 404.
 * Each answered path goes to [answered].
 */
fun serveModels(files: Map<String, ByteArray>, answered: MutableList<String> = ArrayList()): HttpServer {
    // The server listens on localhost at the port of MODELS[0]'s URL, and a backlog of 0 means the
    // system default.
    val server = HttpServer.create(InetSocketAddress("localhost", MODELS[0].url.port), 0)
    server.createContext("/") { exchange ->
        val body = files[exchange.requestURI.path]
        // An unknown path gets 404 with length -1, meaning no body; a known path gets 200 and its
        // exact byte count.
        exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
        body?.let { exchange.responseBody.write(it) }
        exchange.close()
        // The path is recorded only after the reply is closed, so a listed path has been fully
        // answered. The lock guards the list, which handler threads write and the test reads.
        synchronized(answered) { answered += exchange.requestURI.path }
    }
    server.start()
    return server
}

fun zip(vararg entries: Pair<String, String>): ByteArray = ByteArrayOutputStream().also { bytes ->
    ZipOutputStream(bytes).use { zip ->
        for ((name, text) in entries) {
            // Entries are written in the given order, and a name that ends in "/" is a directory
            // entry.
            zip.putNextEntry(ZipEntry(name))
            zip.write(text.toByteArray())
            zip.closeEntry()
        }
    }
}.toByteArray()
