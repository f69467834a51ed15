/*
 * Robolectric tests of MainActivity's main screen. They cover the two permission prompts and the
 * intents behind them, the capture settings stored in SettingsRepository, and choosing and
 * downloading a model from a local server that serveModels starts. The last test calls the
 * repository directly and checks that downloads which fail leave no model marked as downloaded.
 * The shared helpers reset repository state before each test and close the launched scenarios
 * after it.
 */
package page.doomsdayrs.apps.zimu

import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.provider.Settings
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import page.doomsdayrs.apps.zimu.common.MODELS
import page.doomsdayrs.apps.zimu.model.local.VOSKModel
import page.doomsdayrs.apps.zimu.repository.SettingsRepository
import page.doomsdayrs.apps.zimu.repository.VOSKModelRepository

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * This matches a checkbox-role node that is not described as "Toggle dropdown", so the audio
     * source dropdown used in storesTheCaptureSettings is not picked up.
     */
    private val modelToggle = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Checkbox) and
            !hasContentDescription("Toggle dropdown")

    @Before
    fun reset() = resetAppState()

    @After
    fun close() = closeActivities()

    @Test
    fun startsWithPromptsThatAskForEachPermission() {
        // With no permissions granted, the screen must show both the overlay prompt and the
        // microphone prompt.
        val scenario = launchMain()
        val activity = activityOf(scenario)
        rule.onNodeWithText("Zimu").assertExists()

        // Open Settings must start the overlay permission screen with the data "package:" followed
        // by this package's name.
        rule.onNodeWithText("Open Settings").performClick()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.action)
        assertEquals("package:" + app.packageName, settings.dataString)

        // Grant must ask the activity for RECORD_AUDIO.
        rule.onNodeWithText("Grant").performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(Manifest.permission.RECORD_AUDIO in request.requestedPermissions)

        // The user allows both: the overlay in the system's settings, then the microphone.
        grantPermissions()
        // Stepping back to STARTED and then to RESUMED makes the activity resume again, as it does
        // when the user comes back from the settings screen.
        scenario.moveToState(androidx.lifecycle.Lifecycle.State.STARTED)
        scenario.moveToState(androidx.lifecycle.Lifecycle.State.RESUMED)
        scenario.onActivity {
            // The permission answer is delivered by hand, with the request's own code and a
            // granted result.
            it.onRequestPermissionsResult(
                request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED)
            )
        }
        rule.onNodeWithText("Open Settings").assertDoesNotExist()
        rule.onNodeWithText("Grant").assertDoesNotExist()
        // Once both permissions are in place, the prompts go away and the capture settings show.
        rule.onNodeWithText("Via Projection?").assertExists()
    }

    @Test
    fun storesTheCaptureSettings() {
        grantPermissions()
        launchMain()
        // resetAppState set the source to MIC, and the screen shows it as "Microphone".
        rule.onNodeWithText("Microphone").assertExists()
        rule.onNodeWithContentDescription("Toggle dropdown").performClick()
        rule.onNodeWithText("Voice recognition").performClick()
        // Picking the item stores MediaRecorder's VOICE_RECOGNITION constant, and the chosen label
        // stays on screen.
        assertEquals(MediaRecorder.AudioSource.VOICE_RECOGNITION, SettingsRepository.audioSource.value)
        rule.onNodeWithText("Voice recognition").assertExists()

        // onNode throws unless exactly one switch exists. Turning it on stores viaProjection as
        // true and hides the Source? row.
        rule.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Switch)).performClick()
        assertTrue(SettingsRepository.viaProjection.value)
        rule.onNodeWithText("Source?").assertDoesNotExist()
    }

    @Test
    fun picksAModelAndDownloadsIt() {
        val model = MODELS[0]
        // The archive holds the model's folder, its conf folder and a config file. It also holds
        // one entry whose path climbs out of the target folder, and that entry must not land in
        // filesDir.
        val archive = zip(
            "${model.id}/" to "",
            "${model.id}/conf/" to "",
            "${model.id}/conf/model.conf" to "--sample-frequency=16000",
            "../escaped.txt" to "outside the models folder"
        )
        // The archive is served at the path of the model's own URL, so the app's download reaches
        // this server.
        val server = serveModels(mapOf(model.url.path to archive))
        try {
            grantPermissions()
            launchMain()
            rule.onNode(modelToggle).performClick()
            // Before any download, each model in MODELS shows the download prompt icon. The icons
            // are looked up in the unmerged tree.
            rule.onAllNodesWithContentDescription("Icon prompting to download", useUnmergedTree = true)
                .assertCountEquals(MODELS.size)
            rule.onNodeWithText(model.name).performClick()
            // Clicking the name stores the model's id, not its name, as the selection.
            assertEquals(model.id, SettingsRepository.selectedModel.value)

            rule.onNodeWithText(model.description).assertExists()
            // The download is started by clicking the text that contains "Stored in"; the empty
            // "complete" file marks that it has finished.
            rule.onNodeWithText("Stored in", substring = true).performClick()
            val folder = app.filesDir.resolve("models/${model.id}")
            rule.waitUntil(5_000) { folder.resolve("complete").exists() }
            assertEquals("--sample-frequency=16000", folder.resolve("conf/model.conf").readText())
            assertFalse(app.filesDir.resolve("escaped.txt").exists())

            // The files appear before the repository reports the model as downloaded, so there is
            // a second wait for that.
            rule.waitUntil(5_000) { runBlocking { VOSKModelRepository[app].models.first()[0].isDownloaded } }
            rule.onNode(modelToggle).performClick()
            // Exactly one model, the one just fetched, now shows the downloaded icon.
            rule.onAllNodesWithContentDescription("Downloaded Icon", useUnmergedTree = true).assertCountEquals(1)

            // Started again, the app finds the model downloaded.
            val restarted = VOSKModelRepository(app)
            runBlocking { withTimeout(5_000) { restarted.models.first { it[0].isDownloaded } } }
        } finally {
            // Stopping the server in finally frees the port for the next test even when an
            // assertion fails.
            server.stop(0)
        }
    }

    @Test
    fun aFailedDownloadLeavesTheModelNotDownloaded() {
        // The first model's address answers 404, the second's sends what is not a zip archive.
        val failing = MODELS.subList(1, 3)
        val answered = ArrayList<String>()
        val server = serveModels(mapOf(failing[1].url.path to "not a zip".toByteArray()), answered)
        try {
            val repository = VOSKModelRepository[app]
            // The downloads are started through the repository with both flags false, without the
            // UI.
            failing.forEach { repository.download(VOSKModel(it, isDownloaded = false, isDownloading = false)) }
            val after = runBlocking {
                withTimeout(5_000) {
                    // The test waits until the server has answered both paths, and then until no
                    // model is downloading, so the flags are read after both attempts ended.
                    while (synchronized(answered) { failing.any { it.url.path !in answered } }) delay(10)
                    repository.models.first { models -> models.none { it.isDownloading } }
                }
            }
            for ((index, model) in failing.withIndex()) {
                // This uses index + 1 because failing starts at MODELS[1], and the test reads the
                // repository's list in MODELS order.
                assertFalse(after[index + 1].isDownloaded)
                assertFalse(app.filesDir.resolve("models/${model.id}/complete").exists())
            }
        } finally {
            server.stop(0)
        }
    }
}
