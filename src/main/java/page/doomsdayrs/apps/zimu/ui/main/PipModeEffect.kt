/*
 * DisposableEffect body that registers a PipModeConsumer on the activity when the effect starts,
 * keeping pipMode in step with the activity.
 */
package page.doomsdayrs.apps.zimu.ui.main

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState

import page.doomsdayrs.apps.zimu.MainActivity

data class PipModeEffect(
    val activity: MainActivity,
    val pipMode: MutableState<Boolean>,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(
        scope: DisposableEffectScope
    ): DisposableEffectResult {
        val consumer = PipModeConsumer(
            pipMode
        )

        // A fresh consumer is made on each effect run; it and the activity go into
        // PipModeDisposable, the result Compose disposes when the effect ends.
        activity.addOnPictureInPictureModeChangedListener(consumer)

        return PipModeDisposable(consumer, activity)
    }
}
