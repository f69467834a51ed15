/*
 * Robolectric tests of the floating subtitle overlay and of picture-in-picture. The first test
 * starts LiveSubtitleService directly, then reads and drives its overlay through the shadow window
 * manager and the overlay's own semantics tree, because the compose rule cannot reach it. The
 * second test presses the main screen's buttons and checks the service intents they send, building
 * the service by hand from the captured intent. The third test moves MainActivity in and out of
 * picture-in-picture and checks which texts stay on screen. Each test starts from resetAppState
 * and ends with closeActivities, so repository state and launched scenarios do not carry over
 * between tests.
 */
package page.doomsdayrs.apps.zimu

import android.content.res.Configuration
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.After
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
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import page.doomsdayrs.apps.zimu.model.local.RecognizedResult
import page.doomsdayrs.apps.zimu.repository.FloatingWindowRepository
import page.doomsdayrs.apps.zimu.repository.SpeechToTextRepository

@RunWith(RobolectricTestRunner::class)
class FloatingAndPipTest {
    /**
     * The empty rule starts no activity itself; the tests launch MainActivity through launchMain
     * and the rule finds that composition.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun reset() = resetAppState()

    @After
    fun close() = closeActivities()

    /**
     * This is read again on every access, so after the service is destroyed it reports the
     * overlay's removal. It holds every ComposeView that the shadow window manager has added.
     */
    private val overlays
        get() = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java))
            .views.filterIsInstance<ComposeView>()

    /**
     * The overlay's semantics. The test rule only reads roots of resumed lifecycles, which a
     * service's never is, so the overlay is read and used through its own semantics.
     */
    private fun overlayNodes(): List<SemanticsNode> {
        // Walks depth first with each parent before its children, so the root and every descendant
        // are in the list.
        fun walk(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::walk)
        // single() throws unless exactly one overlay is attached, and its first child is cast to
        // the compose root.
        return walk((overlays.single().getChildAt(0) as RootForTest).semanticsOwner.rootSemanticsNode)
    }

    /**
     * Invokes the click action of the first node whose content descriptions contain the text. The
     * lookup throws if no such node exists or the node has no OnClick action.
     */
    private fun overlayClick(description: String) = overlayNodes().first {
        description in it.config.getOrElse(SemanticsProperties.ContentDescription) { emptyList() }
    }.config[SemanticsActions.OnClick].action!!.invoke()

    /**
     * The event gets down time 0 and meta state 0, and it goes straight to the view, so the
     * overlay's own touch handling receives it.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))

    @Test
    fun floatingWindowShowsTheWordsOverOtherApps() {
        // The two results must show as the single text "hello world", as checked below.
        SpeechToTextRepository.update(listOf(RecognizedResult("hello", 1.0), RecognizedResult("world", 0.5)))
        val service = Robolectric.buildService(LiveSubtitleService::class.java).create().startCommand(0, 1)
        assertForegroundInAChannel(service.get())
        // Idling the main looper lets the overlay compose before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val view = overlays.single()
        val params = view.layoutParams as WindowManager.LayoutParams
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type)
        assertTrue(FloatingWindowRepository.isFloating.value)
        assertTrue(overlayNodes().any { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == "hello world" })

        // This drags from (50, 50) in ten moves; at step 10 the point is (50 + 100, 50 + 200),
        // which matches the up event at (150, 250). After it, the window's x and y must both be
        // positive.
        touch(view, MotionEvent.ACTION_DOWN, 50f, 50f)
        for (step in 1..10) touch(view, MotionEvent.ACTION_MOVE, 50f + 10 * step, 50f + 20 * step)
        touch(view, MotionEvent.ACTION_UP, 150f, 250f)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(params.x > 0 && params.y > 0)

        // Settings must open MainActivity, and Close must make the service stop itself.
        overlayClick("Settings")
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        overlayClick("Close")
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        // Destroying the service must remove the overlay and clear the floating flag.
        service.destroy()
        assertTrue(overlays.isEmpty())
        assertFalse(FloatingWindowRepository.isFloating.value)
    }

    @Test
    fun mainScreenStartsAndStopsTheFloatingWindow() {
        // The test sets the conditions it needs before the floating window button appears: a
        // downloaded, selected model, both permissions, and processing on.
        installModel()
        grantPermissions()
        SpeechToTextRepository.isProcessingSTT.value = true
        launchMain()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Start Floating Window").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Start Floating Window").performClick()
        // The click only records an intent, so the service is built from that intent for the rest
        // of the test.
        val started = shadowOf(app).nextStartedService
        assertEquals(LiveSubtitleService::class.java.name, started.component!!.className)
        val service = Robolectric.buildService(LiveSubtitleService::class.java, started).create().startCommand(0, 1)

        // While the overlay floats, the heading is off the main screen, and it comes back once the
        // service is stopped and destroyed.
        rule.onNodeWithText("Recognized Text").assertDoesNotExist()
        rule.onNodeWithText("Stop Floating Window").performClick()
        assertEquals(LiveSubtitleService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        service.destroy()
        rule.onNodeWithText("Start Floating Window").assertExists()
        rule.onNodeWithText("Recognized Text").assertExists()
    }

    @Test
    fun pictureInPictureShowsOnlyTheTranscript() {
        installModel()
        grantPermissions()
        SpeechToTextRepository.isProcessingSTT.value = true
        SpeechToTextRepository.update(listOf(RecognizedResult("hello", 1.0)))
        val scenario = launchMain()
        val activity = activityOf(scenario)

        // Leaving the app while transcribing enters picture-in-picture.
        InstrumentationRegistry.getInstrumentation().callActivityOnUserLeaving(activity)
        // After the activity enters picture-in-picture, the mode change is delivered by hand so
        // the composition switches to its picture-in-picture layout.
        assertTrue(activity.isInPictureInPictureMode)
        scenario.onActivity { it.onPictureInPictureModeChanged(true, Configuration()) }
        rule.onNodeWithText("hello").assertExists()
        // In picture-in-picture only the transcript stays; the title, Settings, the heading and
        // Stop are gone.
        rule.onNodeWithText("Zimu").assertDoesNotExist()
        rule.onNodeWithText("Settings").assertDoesNotExist()
        rule.onNodeWithText("Recognized Text").assertDoesNotExist()
        rule.onNodeWithText("Stop").assertDoesNotExist()

        scenario.onActivity { it.onPictureInPictureModeChanged(false, Configuration()) }
        rule.onNodeWithText("Zimu").assertExists()
        // A fresh launch checks the other way in, the Enter PiP button.
        closeActivities()

        val again = activityOf(launchMain())
        rule.onNodeWithText("Enter PiP").performClick()
        assertTrue(again.isInPictureInPictureMode)
    }
}
