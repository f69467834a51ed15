package org.vosk.json

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Reads the JSON that the VOSK recognizer returns; keys not declared here are skipped.
 */
val voskJson = Json { ignoreUnknownKeys = true }

/**
 * One recognized word; conf is missing unless the recognizer reports words.
 */
@Serializable
data class WordOutput(val word: String, val conf: Double? = null)

/**
 * A finished utterance: {"result": [...], "text": "..."}. Silence gives no "result".
 */
@Serializable
data class ResultOutput(val result: List<WordOutput> = emptyList(), val text: String = "")

/**
 * The utterance so far: {"partial": "...", "partial_result": [...]}.
 */
@Serializable
data class PartialResultOutput(
    val partial: String = "",
    @SerialName("partial_result") val partialResult: List<WordOutput> = emptyList()
)
