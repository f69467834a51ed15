package page.doomsdayrs.apps.zimu.ui.main

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.runtime.Composer

data class PipVisibilityContent(val inPipMode: Boolean) :
    Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // Skips only when the changed bits report no new input and the composer allows skipping.
        // Otherwise the content recomposes.
        if (p2 and 0b1011 != 0b0010 || !p1.skipping) {
            AnimatedVisibility(
                !inPipMode,
                null, null, null, null,
                pipContent,
                p1,
                196608
            )
        } else
            p1.skipToGroupEnd()
    }
}
