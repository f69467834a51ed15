package page.doomsdayrs.apps.zimu.repository

import kotlinx.coroutines.flow.MutableStateFlow
import page.doomsdayrs.apps.zimu.model.local.RecognizedResult

/**
 * The words AudioService recognizes, for every screen that shows them.
 */
object SpeechToTextRepository {
    val stt = MutableStateFlow<List<RecognizedResult>>(emptyList())
    val isProcessingSTT = MutableStateFlow(false)

    /**
     * Replaces the shown words with the latest result.
     */
    fun update(results: List<RecognizedResult>) {
        stt.value = results
    }
}
