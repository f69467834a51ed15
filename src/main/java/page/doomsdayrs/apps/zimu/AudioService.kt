/*
 * Captures audio, either from other apps' media playback through a media projection or from a
 * configured recorder source, feeds it to a VOSK recognizer, and publishes the recognized words to
 * SpeechToTextRepository. onCreate does all setup in order: it enters the foreground, checks that
 * the selected model is fully downloaded, loads it, takes any pending projection grant, builds an
 * AudioRecord and starts a background read loop. The loop owns the recorder and recognizer and
 * releases them when it ends. onDestroy clears the shared output and closes the projection and
 * model held in fields. An IOException during setup shows a toast and stops the service.
 */
package page.doomsdayrs.apps.zimu

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioPlaybackCaptureConfiguration
import android.media.AudioRecord
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import java.io.IOException
import java.util.Optional
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.vosk.Model
import org.vosk.Recognizer
import org.vosk.json.voskJson
import org.vosk.json.PartialResultOutput
import org.vosk.json.ResultOutput
import page.doomsdayrs.apps.zimu.model.local.RecognizedResult
import page.doomsdayrs.apps.zimu.repository.MediaProjectionIntentRepository
import page.doomsdayrs.apps.zimu.repository.SettingsRepository
import page.doomsdayrs.apps.zimu.repository.SpeechToTextRepository
import page.doomsdayrs.apps.zimu.repository.VOSKModelRepository

/**
 * Used to take audio output and transcribe it using VOSK
 * */
class AudioService : LifecycleService() {

    private val mediaProjectionManager: MediaProjectionManager by lazy {
        getSystemService(MediaProjectionManager::class.java)!!
    }

    /**
     * Kept so onDestroy can close it; stays null if the model check fails.
     */
    var model: Model? = null

    /**
     * Set only when a projection grant was pending at creation, so onDestroy can stop it.
     */
    var mediaProjection: MediaProjection? = null

    override fun onCreate() {
        super.onCreate()
        val chan = NotificationChannel(
            "example.permanence",
            "Background Service",
            NotificationManager.IMPORTANCE_MIN
        )
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(chan)
        val notificationBuilder = NotificationCompat.Builder(this, chan.id)
        val notification: Notification = notificationBuilder.apply {
            setOngoing(true)
            setContentTitle("Service running")
            setContentText("Displaying over other apps")
            setSmallIcon(R.drawable.ic_launcher_foreground)
            setPriority(NotificationManager.IMPORTANCE_MIN)
            setCategory(Notification.CATEGORY_SERVICE)
        }.build()
        // Posts the notification and promotes the service to the foreground before the slower
        // model loading below.
        startForeground(2, notification)

        val modelName: String = SettingsRepository.selectedModel.value

        val voskModelRepository = VOSKModelRepository[application]
        // A model counts as ready only when its directory holds a file named complete; without it
        // the service stops before loading anything.
        if (voskModelRepository.modelsDir.resolve(modelName).resolve("complete").exists().not()) {
            Toast.makeText(this, "Model not downloaded", Toast.LENGTH_LONG).show()
            stopSelf()
            return
        }
        val model = Model(voskModelRepository.modelsDir.resolve(modelName).absolutePath)
        this.model = model


        val state = MediaProjectionIntentRepository.state
        // Reads and clears the pending grant under the state's lock, so at most one service start
        // uses a given grant; data is null when nothing was pending.
        val data = synchronized(state) {
            val optional = state.value
            state.value = Optional.empty()
            optional.orElse(null)
        }

        try {
            // With a grant, this captures media-usage playback from other apps; without one it
            // stays null and the recorder uses the configured audio source instead.
            val audioPlaybackCaptureConfiguration = data?.let { (resultCode, data) ->
                AudioPlaybackCaptureConfiguration.Builder(
                    mediaProjectionManager.getMediaProjection(
                        resultCode,
                        data
                    ).also { mediaProjection = it }
                ).addMatchingUsage(AudioAttributes.USAGE_MEDIA).build()
            }
            val audioFormat = AudioFormat.Builder()
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setSampleRate(16000)
            // Playback capture records only the left channel and other sources record mono, so in
            // both cases each frame holds one 16-bit sample.
            if (audioPlaybackCaptureConfiguration != null) {
                audioFormat.setChannelMask(AudioFormat.CHANNEL_IN_LEFT)
            } else {
                audioFormat.setChannelMask(AudioFormat.CHANNEL_IN_MONO)
            }

            // The block size below works out to 16000 * 2 * 0.1 = 3200 shorts, which at 16000
            // one-channel samples per second is 0.2 s of audio.
            val launchAudioFormat = audioFormat.build()
            // 0.2 seconds worth
            val modelBlockSizeInShorts = Math.round(16000.0f * 2 * 0.1f)

            val recorder = AudioRecord.Builder()
                .setAudioFormat(launchAudioFormat)
                .apply {
                    if (audioPlaybackCaptureConfiguration != null) {
                        setAudioPlaybackCaptureConfig(audioPlaybackCaptureConfiguration)
                    } else {
                        this.setAudioSource(SettingsRepository.audioSource.value)
                    }
                }
                .build()

            // An uninitialized recorder is released here and reported through the IOException
            // handler below, which stops the service.
            if (recorder.state == AudioRecord.STATE_UNINITIALIZED) {
                recorder.release()
                throw IOException("Failed to initialize recorder. Microphone might be already in use.")
            }

            recorder.startRecording()
            // Both the read loop's exit and onDestroy set this back to false.
            SpeechToTextRepository.isProcessingSTT.value = true
            // Reads block, so the loop runs on the IO dispatcher. It ends when lifecycleScope is
            // cancelled as the service is destroyed, or when read returns a negative error code.
            lifecycleScope.launch(Dispatchers.IO) {
                val buffer = ShortArray(modelBlockSizeInShorts)
                val recognizer = Recognizer(model, 16000.0f)
                recognizer.setWords(true)
                while (true) {
                    if (isActive.not()) break

                    val numShortsRead = recorder.read(buffer, 0, buffer.size)
                    if (numShortsRead < 0) break


                    // acceptWaveForm returns true when VOSK finalizes an utterance, and then the
                    // full result is published. Otherwise the in-progress partial result is
                    // published. Words without a confidence get 1.0.
                    if (recognizer.acceptWaveForm(buffer, numShortsRead)) {

                        SpeechToTextRepository.update(
                            voskJson.decodeFromString(
                                ResultOutput.serializer(),
                                recognizer.getResult()
                            ).result.map {
                                RecognizedResult(it.word, it.conf ?: 1.0)
                            }
                        )
                    } else {
                        SpeechToTextRepository.update(
                            voskJson.decodeFromString(
                                PartialResultOutput.serializer(),
                                recognizer.getPartialResult()
                            ).run {
                                // When the partial JSON has no per-word entries, the whole partial
                                // text becomes a single entry with a fixed 0.9 confidence.
                                if (partialResult.isEmpty()) {
                                    listOf(RecognizedResult(partial, 0.9))
                                } else {
                                    partialResult.map {
                                        RecognizedResult(it.word, it.conf ?: 1.0)
                                    }
                                }
                            }

                        )
                    }
                }
                // Clear output after shutdown
                SpeechToTextRepository.isProcessingSTT.value = false
                // Cleanup runs inside the coroutine because the coroutine owns the recorder and
                // recognizer; the recorder is stopped before it is released.
                SpeechToTextRepository.update(emptyList())
                recorder.stop()
                recorder.release()
                recognizer.close()
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
            Toast.makeText(this, ex.message, Toast.LENGTH_LONG).show()
            stopSelf()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared output even when setup failed and the read loop never ran.
        SpeechToTextRepository.isProcessingSTT.value = false
        SpeechToTextRepository.update(emptyList())
        // Safe calls, because both fields stay null when no grant was pending or the model check
        // stopped the service early.
        mediaProjection?.stop()
        model?.close()
    }
}
