/*
 * Draws one extended floating action button that calls stopAudio with the stop label while speech
 * to text is processing, and startAudio with the start label otherwise. Only isProcessingSTT picks
 * the branch.
 */
package page.doomsdayrs.apps.zimu.ui.main

import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.runtime.Composable

data class SttButtonContent(
    val isProcessingSTT: Boolean,
    val stopAudio: () -> Unit,
    val startAudio: () -> Unit
) {
    @Composable
    operator fun invoke() {
        if (isProcessingSTT) {
            // Stop stt
            ExtendedFloatingActionButton(
                stopAudio,
                content = stopButtonLabel
            )
        } else { // Start stt
            ExtendedFloatingActionButton(
                startAudio,
                content = startButtonLabel
            )
        }
    }
}
