package page.doomsdayrs.apps.zimu.ui.main

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda

import page.doomsdayrs.apps.zimu.model.local.VOSKModel

data class SstVisibilityContent(
    val inPipMode: Boolean,
    val overviewPermission: Boolean,
    val selectedModel: VOSKModel?,
    val isProcessingSST: Boolean,
    val stopAudio: MainViewAction,
    val startAudio: StartAudioAction
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        if (p2 and 0b1011 != 0b0010 || !p1.skipping)
            // Shown only outside picture-in-picture, with overlay permission, and once the
            // selected model is downloaded. A null model hides it.
            AnimatedVisibility(
                !inPipMode && overviewPermission && (selectedModel?.isDownloaded == true),
                null, null, null, null,
                composableLambda(
                    p1,
                    -1024078768,
                    SstButtonContent(
                        isProcessingSST, stopAudio, startAudio
                    )
                ),
                p1, 196608
            )
        else
            p1.skipToGroupEnd()
    }
}
