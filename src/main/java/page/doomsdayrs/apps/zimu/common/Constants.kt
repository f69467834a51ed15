package page.doomsdayrs.apps.zimu.common

import android.media.MediaRecorder.AudioSource
import android.os.Build
import java.net.URL
import page.doomsdayrs.apps.zimu.R
import page.doomsdayrs.apps.zimu.model.remote.VOSKModelInfo
import page.doomsdayrs.apps.zimu.model.ui.AudioSourceItem

/**
 * Where the model archives are downloaded from. The system property "zimu.models.url" points it
 * at a mirror, such as a server on this machine.
 */
private val MODELS_URL = System.getProperty("zimu.models.url") ?: "https://alphacephei.com/vosk/models/"

/**
 * The VOSK models that can be downloaded and used.
 */
val MODELS: List<VOSKModelInfo> = listOf(
    VOSKModelInfo(
        "English (US), small", URL(MODELS_URL + "vosk-model-small-en-us-0.15.zip"), 40_000_000, "en-us",
        "Lightweight wideband model for Android and RPi"
    ),
    VOSKModelInfo(
        "Chinese, small", URL(MODELS_URL + "vosk-model-small-cn-0.22.zip"), 42_000_000, "cn",
        "Lightweight model for Android and RPi"
    ),
    VOSKModelInfo(
        "Japanese, small", URL(MODELS_URL + "vosk-model-small-ja-0.22.zip"), 48_000_000, "ja",
        "Lightweight wideband model for Android and RPi"
    ),
    VOSKModelInfo(
        "German, small", URL(MODELS_URL + "vosk-model-small-de-0.15.zip"), 45_000_000, "de",
        "Lightweight wideband model for Android and RPi"
    ),
    VOSKModelInfo(
        "French, small", URL(MODELS_URL + "vosk-model-small-fr-0.22.zip"), 41_000_000, "fr",
        "Lightweight wideband model for Android and RPi"
    ),
)

/**
 * The audio sources an app may record from; the call and system-only sources are left out.
 */
val VALID_AUDIO_SOURCES: List<AudioSourceItem> = listOf(
    AudioSourceItem(AudioSource.DEFAULT, R.string.audio_source_default),
    AudioSourceItem(AudioSource.MIC, R.string.audio_source_mic),
    AudioSourceItem(AudioSource.CAMCORDER, R.string.audio_source_camcorder),
    AudioSourceItem(AudioSource.VOICE_RECOGNITION, R.string.audio_source_voice_recognition),
    AudioSourceItem(AudioSource.VOICE_COMMUNICATION, R.string.audio_source_voice_communication),
    AudioSourceItem(AudioSource.UNPROCESSED, R.string.audio_source_unprocessed),
    AudioSourceItem(AudioSource.VOICE_PERFORMANCE, R.string.audio_source_voice_performance, Build.VERSION_CODES.Q),
)
