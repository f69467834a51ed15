/*
 * Holds every value and callback the main screen shows, and on invoke hands each one to the
 * composable that uses it. The floating action slot holds BottomBar, which gets the model, the
 * permission and processing flags, and the start and stop callbacks. The body stacks Title, then
 * either the microphone prompt or SettingBody, then SubtitleTable, from top to bottom. Values are
 * fixed at construction, so a changed value needs a new instance. MainContent builds one on every
 * recomposition and invokes it at once.
 */
package page.doomsdayrs.apps.zimu.ui.main

import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FabPosition
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import page.doomsdayrs.apps.zimu.model.local.VOSKModel
import page.doomsdayrs.apps.zimu.model.ui.AudioSourceItem

/**
 * Bundles every piece of state and callback the main screen needs so the screen can be passed
 * around and drawn as a single callable object.
 */
class MainScaffold(
    private val inPipMode: Boolean,
    private val overlayPermission: Boolean,
    private val selectedModel: VOSKModel?,
    private val isProcessingSTT: Boolean,
    private val stopAudio: () -> Unit,
    private val startAudio: () -> Unit,
    private val microphonePermState: Boolean,
    private val isFloating: Boolean,
    private val openSettings: () -> Unit,
    private val requestMicrophonePermission: () -> Unit,
    private val viaProjection: Boolean,
    private val setViaProjection: (Boolean) -> Unit,
    private val source: Int,
    private val setSource: (AudioSourceItem) -> Unit,
    private val models: List<VOSKModel>,
    private val selectModel: (VOSKModel) -> Unit,
    private val downloadSelectedModel: () -> Unit,
    private val enterPiP: () -> Unit,
    private val stopFloating: () -> Unit,
    private val startFloating: () -> Unit,
    private val stt: List<String>,
) {
    /**
     * Drawing reads only the constructor fields, so invoking the same instance twice draws the
     * same screen. The column applies Scaffold's inner padding before filling the remaining space,
     * so its content is not laid under the space Scaffold reserves.
     */
    @Composable
    operator fun invoke() {
        // The top bar is empty; the bottom bar is placed as a centred floating action button.
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
            },
            floatingActionButton = {
                BottomBar(
                    inPipMode = inPipMode,
                    overlayPermission = overlayPermission,
                    selectedModel = selectedModel,
                    stopSTT = stopAudio,
                    startSTT = startAudio,
                    isProcessingSTT = isProcessingSTT
                )
            },
            floatingActionButtonPosition = FabPosition.Center,
            content = { innerPadding ->
                Column(
                    modifier = Modifier
                        .padding(innerPadding)
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Settings show only with microphone permission and, from Android Q on,
                    // overlayPermission as well; on SDK 28 microphone permission alone is enough.
                    Title(
                        openSettings = openSettings,
                        inPipMode = inPipMode,
                        showSettings = microphonePermState && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || overlayPermission),
                        isFloating = isFloating,
                        overlayPermission = overlayPermission,
                    )
                    // Without microphone permission, the permission prompt takes the place of the
                    // settings body. The subtitle table below is drawn in both cases.
                    if (!microphonePermState) {
                        // This branch depends only on microphonePermState; overlayPermission never
                        // decides it. Once the grant is true, the next instance built shows
                        // SettingBody here and forwards the full set of setting values and
                        // callbacks to it.
                        MicrophonePermissionPrompt(
                            onClick = requestMicrophonePermission,
                            inPipMode = inPipMode,
                        )
                    } else SettingBody(
                        overlayPermission = overlayPermission,
                        viaProjection = viaProjection,
                        setViaProjection = setViaProjection,
                        source = source,
                        setSource = setSource,
                        models = models,
                        selectedModel = selectedModel,
                        selectModel = selectModel,
                        inPipMode = inPipMode,
                        downloadSelectedModel = downloadSelectedModel,
                        enterPiP = enterPiP,
                        stopFloating = stopFloating,
                        startFloating = startFloating,
                        isProcessingSTT = isProcessingSTT,
                        isFloating = isFloating,
                    )
                    // Always drawn last, below whichever branch is shown, and given only the words
                    // plus the pip and floating flags. stt holds no nulls here because MainContent
                    // filters them out before building the scaffold.
                    SubtitleTable(
                        stt = stt,
                        inPipMode = inPipMode,
                        isFloating = isFloating,
                    )
                }
            },
        )
    }
}
