/*
 * Shows the speech-to-text start and stop button only when it can be used, passing the running
 * flag and both actions to SttButtonContent.
 */
package page.doomsdayrs.apps.zimu.ui.main

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.runtime.Composable

import page.doomsdayrs.apps.zimu.model.local.VOSKModel

data class SttVisibilityContent(
    val inPipMode: Boolean,
    val overlayPermission: Boolean,
    val selectedModel: VOSKModel?,
    val isProcessingSTT: Boolean,
    val stopAudio: () -> Unit,
    val startAudio: () -> Unit
) {
    @Composable
    operator fun invoke() {
        // All three must hold: not in picture-in-picture, overlay permission granted, and a
        // selected model that is downloaded; a null model counts as not downloaded.
        AnimatedVisibility(
            !inPipMode && overlayPermission && (selectedModel?.isDownloaded == true),
        ) {
            // SttButtonContent is built and invoked in one step.
            SttButtonContent(
                isProcessingSTT, stopAudio, startAudio
            )()
        }
    }
}
