/*
 * Robolectric tests of live transcription through AudioService. In setUp, ShadowAudioRecord's
 * source provider notes which audio source each record was built with. The same provider fills
 * every read with a 16 kHz sine tone at toneHz, or silence at 0. Each test changes toneHz on the
 * test thread and waits for the screen to show text naming that frequency. The tests cover
 * microphone capture until Stop, capture of played audio after a granted projection (recorded by
 * PlaybackCaptureShadow), and a service that stops itself when the selected model is not
 * downloaded. Built services are tracked so that tearDown can destroy any that a test left
 * running.
 */
package page.doomsdayrs.apps.zimu

import android.app.Activity
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaRecorder
import android.media.projection.IMediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Binder
import android.os.IBinder
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.lang.reflect.Proxy
import kotlin.math.PI
import kotlin.math.sin
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowToast
import page.doomsdayrs.apps.zimu.common.MODELS
import page.doomsdayrs.apps.zimu.repository.MediaProjectionIntentRepository
import page.doomsdayrs.apps.zimu.repository.SettingsRepository
import page.doomsdayrs.apps.zimu.repository.SpeechToTextRepository

@RunWith(RobolectricTestRunner::class)
class TranscriptionTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /** What the recorder hears: a tone of this pitch, or silence at 0. */
    @Volatile
    private var toneHz = 0

    /** The audio source of the record the app reads from. */
    @Volatile
    private var heardFrom = -1

    /**
     * These are services built by startAudioService. A test removes the ones it destroys, and
     * tearDown destroys the rest.
     */
    private val services = ArrayList<ServiceController<AudioService>>()

    @Before
    fun setUp() {
        resetAppState()
        // The capture configuration from an earlier test is cleared, so the projection test reads
        // only its own.
        PlaybackCaptureShadow.captured = null
        // The sample index keeps counting across reads and records, so the wave has no breaks
        // between reads.
        var sample = 0L
        ShadowAudioRecord.setSourceProvider { record ->
            heardFrom = record.audioSource
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInShortArray(data: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
                    // Each read waits 20 ms, so the reading loop does not spin.
                    Thread.sleep(20)
                    for (i in offset until offset + size) {
                        // The amplitude is 8000 out of 32767. At 500 Hz and 16000 samples per
                        // second, one cycle spans 32 samples.
                        data[i] = (8000 * sin(2 * PI * toneHz * sample++ / 16000)).toInt().toShort()
                    }
                    return size
                }
            }
        }
    }

    @After
    fun tearDown() {
        services.forEach { it.destroy() }
        closeActivities()
    }

    /**
     * This is true when any node's text contains the given string.
     */
    private fun shows(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun startAudioService() {
        // The click must have started AudioService. The service is built from that intent and only
        // created.
        val intent = shadowOf(app).nextStartedService
        assertEquals(AudioService::class.java.name, intent.component!!.className)
        services += Robolectric.buildService(AudioService::class.java, intent).create()
    }

    @Test
    fun transcribesTheMicrophoneUntilStopped() {
        installModel()
        grantPermissions()
        // A source other than the default is set, so heardFrom shows that the record uses the
        // chosen one.
        SettingsRepository.audioSource.value = MediaRecorder.AudioSource.VOICE_RECOGNITION
        launchMain()
        rule.waitUntil(5_000) { shows("Start") }
        rule.onNodeWithText("Start").performClick()
        startAudioService()
        assertForegroundInAChannel(services[0].get())

        toneHz = 500
        rule.waitUntil(5_000) { shows("500hz") }
        assertEquals(MediaRecorder.AudioSource.VOICE_RECOGNITION, heardFrom)
        // Silence closes the utterance, and the next words replace it.
        toneHz = 0
        rule.waitUntil(5_000) { !shows("500hz") }
        toneHz = 1000
        rule.waitUntil(5_000) { shows("1000hz") }

        rule.onNodeWithText("Stop").performClick()
        // Stop must send a stop for AudioService, and the test then destroys it by hand.
        assertEquals(AudioService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        services.removeAt(0).destroy()
        rule.waitUntil(5_000) { !shows("1000hz") && shows("Start") }
        // Stopping must also clear the stored transcript.
        assertTrue(SpeechToTextRepository.stt.value.isEmpty())
    }

    @Test
    fun transcribesPlayedAudioThroughProjection() {
        installModel()
        grantPermissions()
        // With viaProjection on, Start first asks the system for consent instead of starting the
        // service at once.
        SettingsRepository.viaProjection.value = true
        val activity = activityOf(launchMain())
        rule.waitUntil(5_000) { shows("Start") }
        rule.onNodeWithText("Start").performClick()

        // The system asks the user, who allows the capture; the answer carries the projection.
        val consent = shadowOf(activity).nextStartedActivityForResult
        val projectionCalls = ArrayList<String>()
        // The result carries the fake projection's binder under EXTRA_MEDIA_PROJECTION.
        val grant = Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, projection(projectionCalls))
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, grant)
        startAudioService()

        toneHz = 500
        rule.waitUntil(5_000) { shows("500hz") }
        // The capture record reads from REMOTE_SUBMIX, as PlaybackCaptureShadow builds it. Its
        // configuration must match media usage only.
        assertEquals(MediaRecorder.AudioSource.REMOTE_SUBMIX, heardFrom)
        assertArrayEquals(intArrayOf(AudioAttributes.USAGE_MEDIA), PlaybackCaptureShadow.captured!!.matchingUsages)
        // The grant is used once: the next start records from the audio source again.
        assertFalse(MediaProjectionIntentRepository.state.value.isPresent)

        // Ending the service ends the capture session too.
        services.removeAt(0).destroy()
        // The proxy recorded a call named "stop" when the service was destroyed.
        assertTrue("stop" in projectionCalls)
    }

    @Test
    fun withoutADownloadedModelTheServiceStops() {
        // A model is selected but has no folder, so it is not downloaded. The service is only
        // created, and that alone must show the toast and stop it.
        SettingsRepository.selectedModel.value = MODELS[0].id
        val service = Robolectric.buildService(AudioService::class.java).create().get()
        assertEquals("Model not downloaded", ShadowToast.getTextOfLatestToast())
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertFalse(SpeechToTextRepository.isProcessingSTT.value)
    }

    /** A projection the system would grant: one that may capture audio. Its calls go to [calls]. */
    private fun projection(calls: MutableList<String>): IBinder {
        val binder = Binder()
        // Every call is recorded by name. A boolean return gives true, an int gives 0, a binder
        // gives the same binder, and anything else gives null.
        val projection = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IMediaProjection::class.java)) { _, method, _ ->
            calls += method.name
            when (method.returnType) {
                java.lang.Boolean.TYPE -> true
                Integer.TYPE -> 0
                IBinder::class.java -> binder
                else -> null
            }
        } as IMediaProjection
        // Attaching the proxy lets a lookup of the binder's local interface for that descriptor
        // return the proxy without any transaction.
        binder.attachInterface(projection, IMediaProjection.Stub.DESCRIPTOR)
        return binder
    }
}
