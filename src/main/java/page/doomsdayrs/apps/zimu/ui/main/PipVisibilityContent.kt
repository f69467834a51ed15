/*
 * Shows the top app bar, with an enter and exit animation, only while not in picture-in-picture
 * mode.
 */
package page.doomsdayrs.apps.zimu.ui.main

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.runtime.Composable

data class PipVisibilityContent(val inPipMode: Boolean) {
    @Composable
    operator fun invoke() {
        AnimatedVisibility(
            !inPipMode,
            content = topAppBar
        )
    }
}
