package page.doomsdayrs.apps.zimu.ui.main

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.runtime.Composer

data class SstButtonContent(
    val isProcessingSST: Boolean,
    val stopAudio: MainViewAction,
    val startAudio: StartAudioAction
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    override fun invoke(p1: AnimatedVisibilityScope, p2: Composer, p3: Int) {
        if (isProcessingSST) {
            // Each branch has its own replaceable group with a distinct key, so flipping
            // isProcessingSST swaps the buttons instead of reusing slots. Start and end calls must
            // stay paired.
            p2.startReplaceableGroup(1170822762) // Stop stt
            ExtendedFloatingActionButton(
                stopAudio, null,
                null, 0L, 0L, null, null,
                stopButtonLabel,
                p2,
                12582912
            )
            p2.endReplaceableGroup()
        } else { // Start stt
            p2.startReplaceableGroup(1171000392)
            ExtendedFloatingActionButton(
                startAudio, null,
                null, 0L, 0L, null, null,
                startButtonLabel,
                p2,
                12582912
            )
            p2.endReplaceableGroup()
        }
    }
}
