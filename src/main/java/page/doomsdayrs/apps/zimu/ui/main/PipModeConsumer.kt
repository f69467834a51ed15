/*
 * Listener that copies each picture-in-picture change into a Compose state, so readers of pipMode
 * recompose on entering or leaving.
 */
package page.doomsdayrs.apps.zimu.ui.main

import androidx.compose.runtime.MutableState
import androidx.core.app.PictureInPictureModeChangedInfo
import androidx.core.util.Consumer

data class PipModeConsumer(val pipMode: MutableState<Boolean>) :
    Consumer<PictureInPictureModeChangedInfo> {
    override fun accept(info: PictureInPictureModeChangedInfo) {
        pipMode.value = info.isInPictureInPictureMode
    }
}
