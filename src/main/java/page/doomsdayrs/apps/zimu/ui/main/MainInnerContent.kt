/*
 * Composable sections of the main screen. Callers own all state and pass it in as values and
 * callbacks, so nothing is remembered here. Each section wraps its content in AnimatedVisibility,
 * so a change in permission, picture-in-picture or floating state animates a section in or out
 * instead of dropping it at once.
 */
package page.doomsdayrs.apps.zimu.ui.main

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import page.doomsdayrs.apps.zimu.model.local.VOSKModel
import page.doomsdayrs.apps.zimu.model.ui.AudioSourceItem

/*
 * The sections of the main screen, in the order MainScaffold draws them. In
 * picture-in-picture mode, every section except the transcript is hidden, leaving the card as
 * the only content in the small window.
 */

/**
 * The app bar and, without the overlay permission, the prompt to grant it.
 */
@Composable
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun Title(
    openSettings: () -> Unit,
    inPipMode: Boolean,
    showSettings: Boolean,
    isFloating: Boolean,
    overlayPermission: Boolean,
) {
    PipVisibilityContent(inPipMode)()

    // The prompt shows only while overlay permission is missing and the app is not in
    // picture-in-picture mode. Granting the permission or entering that mode animates it away.
    AnimatedVisibility(!overlayPermission && !inPipMode) {
        PermissionPromptOrModelCard(0, openSettings)()
    }
}

/**
 * Shows the prompt from PermissionPromptOrModelCard with onClick as its action, hidden in
 * picture-in-picture mode; it checks no permission itself, so the caller decides when to include
 * it.
 */
@Composable
@Suppress("FunctionName")
fun MicrophonePermissionPrompt(
    onClick: () -> Unit,
    inPipMode: Boolean,
) {
    AnimatedVisibility(!inPipMode) {
        PermissionPromptOrModelCard(1, onClick)()
    }
}

/**
 * Capture settings, the selected model's card, and the picture-in-picture and floating buttons.
 */
@Composable
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun SettingBody(
    overlayPermission: Boolean,
    viaProjection: Boolean,
    setViaProjection: (Boolean) -> Unit,
    source: Int,
    setSource: (AudioSourceItem) -> Unit,
    models: List<VOSKModel>,
    selectedModel: VOSKModel?,
    selectModel: (VOSKModel) -> Unit,
    inPipMode: Boolean,
    downloadSelectedModel: () -> Unit,
    enterPiP: () -> Unit,
    stopFloating: () -> Unit,
    startFloating: () -> Unit,
    isProcessingSTT: Boolean,
    isFloating: Boolean,
) {
    AnimatedVisibility(!inPipMode) {
        // The arguments are positional, and selectedModel comes before models here, unlike in this
        // function's own parameters, so keep this order in step with SettingsContent's signature.
        SettingsContent(
            viaProjection,
            setViaProjection,
            source,
            setSource,
            selectedModel,
            models,
            selectModel
        )
    }

    // The model card shows only once a model has been selected.
    AnimatedVisibility(!inPipMode && selectedModel != null) {
        ModelPickerContent(selectedModel, downloadSelectedModel)
    }

    // A null selectedModel counts as not downloaded through the elvis fallback, so the buttons
    // stay hidden until a model is picked, downloaded and recognition is running.
    AnimatedVisibility(
        !inPipMode && isProcessingSTT && (selectedModel?.isDownloaded ?: false)
    ) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.Top,
        ) {
            Button(enterPiP) { pipButtonLabel(this) }
            // The row always has the picture-in-picture button plus exactly one floating button,
            // chosen by isFloating.
            if (isFloating) {
                Button(stopFloating) { stopFloatingLabel(this) }
            } else {
                Button(startFloating) { startFloatingLabel(this) }
            }
        }
    }
}

/**
 * The recognized words.
 */
@Composable
@Suppress("FunctionName")
fun SubtitleTable(
    stt: List<String>,
    inPipMode: Boolean,
    isFloating: Boolean,
) {
    // The transcript is hidden only while floating outside picture-in-picture mode:
    // isFloating=true with inPipMode=false gives false, and every other combination gives true.
    AnimatedVisibility(!isFloating || inPipMode) {
        Column(
            if (!inPipMode) Modifier.padding(16.dp) else Modifier,
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            AnimatedVisibility(!inPipMode) {
                recognizedTextTitle(this)
            }

            // In picture-in-picture mode the card fills the window, and the column above drops its
            // padding.
            Card(
                if (inPipMode) Modifier.fillMaxSize() else Modifier,
            ) {
                Text(
                    stt.toAnnotatedString(),
                    Modifier
                        .fillMaxWidth()
                        .padding(8.dp)
                        .let {
                            if (inPipMode) {
                                it.then(Modifier.fillMaxSize())
                            } else it
                        }
                )
            }
        }
    }
}
