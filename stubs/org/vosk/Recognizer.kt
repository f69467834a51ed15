/*
 * Stand-in for the VOSK speech engine's Recognizer (see Model.kt and the README). It recognizes no
 * speech: it finds words in the level of the samples it is given and answers in VOSK's JSON shapes.
 * Each 10 ms stretch above LEVEL is voice; a run of voice is one word, named by its pitch (from zero
 * crossings, as "440hz"), its conf the run's loudness. SILENCE of quiet closes the utterance.
 */
package org.vosk

import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sqrt
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

class Recognizer(@Suppress("UNUSED_PARAMETER") model: Model, private val sampleRate: Float) : AutoCloseable {
    private class Word(val word: String, val conf: Double, val start: Double, val end: Double)

    private val frameSize = (sampleRate / 100).roundToInt()
    private var words = true
    private var frame = 0L
    private val utterance = ArrayList<Word>()
    private var finished: List<Word> = emptyList()

    // The run of voice being heard, and the quiet after the last word
    private var voiceFrames = 0
    private var voiceSamples = 0
    private var voiceSquares = 0.0
    private var voiceCrossings = 0
    private var lastSample: Short = 0
    private var quietFrames = 0

    fun setWords(words: Boolean) {
        this.words = words
    }

    /**
     * Takes [length] samples; true when they closed an utterance, whose words getResult then gives.
     */
    fun acceptWaveForm(data: ShortArray, length: Int): Boolean {
        var closed = false
        var offset = 0
        while (offset < length) {
            val end = min(offset + frameSize, length)
            var squares = 0.0
            var crossings = 0
            for (i in offset until end) {
                squares += data[i].toDouble() * data[i]
                if ((data[i] >= 0) != (lastSample >= 0)) crossings++
                lastSample = data[i]
            }
            val count = end - offset
            if (sqrt(squares / count) > LEVEL) {
                voiceFrames++
                voiceSamples += count
                voiceSquares += squares
                voiceCrossings += crossings
                quietFrames = 0
            } else {
                endWord()
                quietFrames++
                if (quietFrames >= SILENCE && utterance.isNotEmpty()) {
                    finished = ArrayList(utterance)
                    utterance.clear()
                    closed = true
                }
            }
            frame++
            offset = end
        }
        return closed
    }

    private fun heardWord(): Word {
        val rms = sqrt(voiceSquares / voiceSamples)
        val hz = (voiceCrossings * sampleRate / (2 * voiceSamples) / 10).roundToInt() * 10
        return Word("${hz}hz", min(1.0, rms / FULL_CONF), (frame - voiceFrames) / 100.0, frame / 100.0)
    }

    private fun endWord() {
        if (voiceFrames == 0) return
        utterance += heardWord()
        voiceFrames = 0
        voiceSamples = 0
        voiceSquares = 0.0
        voiceCrossings = 0
    }

    fun getResult(): String = buildJsonObject {
        if (words && finished.isNotEmpty()) putJsonArray("result") {
            for (w in finished) addJsonObject {
                put("conf", w.conf)
                put("end", w.end)
                put("start", w.start)
                put("word", w.word)
            }
        }
        put("text", finished.joinToString(" ") { it.word })
    }.toString()

    fun getPartialResult(): String = buildJsonObject {
        val heard = if (voiceFrames > 0) utterance + heardWord() else utterance
        put("partial", heard.joinToString(" ") { it.word })
    }.toString()

    /** Frees the recognizer; this stand-in holds no native memory. */
    override fun close() {}

    private companion object {
        const val LEVEL = 500.0
        const val SILENCE = 50
        const val FULL_CONF = 8000.0
    }
}
