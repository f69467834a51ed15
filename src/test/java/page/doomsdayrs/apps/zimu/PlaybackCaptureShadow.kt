package page.doomsdayrs.apps.zimu

import android.media.AudioFormat
import android.media.AudioPlaybackCaptureConfiguration
import android.media.AudioRecord
import android.media.MediaRecorder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * The system's part of playback capture, which Robolectric lacks: where AudioRecord.Builder would
 * register the capture with the audio policy service, the configuration is kept here and the
 * record reads ShadowAudioRecord's source like any other.
 */
@Implements(AudioRecord.Builder::class)
class PlaybackCaptureShadow {
    @field:RealObject
    private lateinit var builder: AudioRecord.Builder

    @Implementation
    protected fun buildAudioPlaybackCaptureRecord(): AudioRecord {
        captured = AudioRecord.Builder::class.java.getDeclaredField("mAudioPlaybackCaptureConfiguration")
            .apply { isAccessible = true }.get(builder) as AudioPlaybackCaptureConfiguration
        return AudioRecord(
            MediaRecorder.AudioSource.REMOTE_SUBMIX, 16000, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT, 6400
        )
    }

    companion object {
        var captured: AudioPlaybackCaptureConfiguration? = null
    }
}
