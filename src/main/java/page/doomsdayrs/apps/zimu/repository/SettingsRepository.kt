package page.doomsdayrs.apps.zimu.repository

import android.media.MediaRecorder
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The user's choices, read by the main screen and by AudioService when it starts.
 */
object SettingsRepository {
    /**
     * Id (VOSKModelInfo.id) of the model to transcribe with, empty until one is picked.
     */
    val selectedModel = MutableStateFlow("")

    /**
     * The MediaRecorder.AudioSource recorded from when not capturing via projection.
     */
    val audioSource = MutableStateFlow(MediaRecorder.AudioSource.MIC)

    /**
     * Record what the phone plays (media projection) instead of the audio source.
     */
    val viaProjection = MutableStateFlow(false)
}
