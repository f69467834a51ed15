/*
 * Handles the screen-capture consent result: on success it publishes the result code and intent,
 * then starts the audio service.
 */
package page.doomsdayrs.apps.zimu.ui.main

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.activity.result.ActivityResult

import java.util.Optional

import page.doomsdayrs.apps.zimu.repository.MediaProjectionIntentRepository
import page.doomsdayrs.apps.zimu.viewmodel.MainViewModel

/**
 * Passes user's choice of media
 * projection intent or logs an error
 */
data class ProjectionResultHandler(
    val viewModel: MainViewModel,
    val context: Context,
    val audioIntent: Intent
) : (ActivityResult) -> Unit {
    override fun invoke(result: ActivityResult) {

        val projectionIntent = result.data
        // A null data intent is logged and nothing else happens; a non-null intent with a code
        // other than RESULT_OK, such as a cancel, is dropped silently.
        if (projectionIntent == null) {
            Log.e("MainView", "Result data null")
        } else {
            val resultCode = result.resultCode
            if (resultCode == RESULT_OK) {
                // This is stored before the service start is requested, so the pair is already set
                // when startForegroundService runs.
                MediaProjectionIntentRepository.state.value =
                    Optional.of(Pair(resultCode, projectionIntent))
                context.startForegroundService(audioIntent)
            }
        }
    }
}
