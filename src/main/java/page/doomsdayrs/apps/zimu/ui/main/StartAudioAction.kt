/*
 * Start-button action that either asks for screen-capture consent or starts the audio service
 * directly, depending on viaProjection.
 */
package page.doomsdayrs.apps.zimu.ui.main

import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.State

data class StartAudioAction(
    val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    val manager: MediaProjectionManager,
    val context: Context, val audioIntent: Intent,
    val viaProjection: State<Boolean>
) :
    () -> Unit {
    override fun invoke() {
        // viaProjection is read on each call, so a setting change takes effect without rebuilding
        // this object; on the projection path this call only shows the consent screen and does not
        // start audioIntent itself.
        if (viaProjection.value)
            launcher.launch(manager.createScreenCaptureIntent())
        else
            context.startForegroundService(audioIntent)
    }
}
