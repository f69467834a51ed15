/*
 * Detaches a picture-in-picture mode listener from MainActivity when a Compose disposable effect
 * is disposed, so that observer stops receiving mode changes.
 */
package page.doomsdayrs.apps.zimu.ui.main

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.app.PictureInPictureModeChangedInfo
import androidx.core.util.Consumer
import page.doomsdayrs.apps.zimu.MainActivity

internal open class PipModeDisposable(
    private val observer: Consumer<PictureInPictureModeChangedInfo>,
    private val activity: MainActivity
) : DisposableEffectResult {
    override fun dispose() {
        activity.removeOnPictureInPictureModeChangedListener(observer)
    }
}
