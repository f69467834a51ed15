package page.doomsdayrs.apps.zimu.ui.main

import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.runtime.Composable

data class SstButtonContent(
    val isProcessingSST: Boolean,
    val stopAudio: () -> Unit,
    val startAudio: () -> Unit
) {
    @Composable
    operator fun invoke() {
        if (isProcessingSST) {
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
