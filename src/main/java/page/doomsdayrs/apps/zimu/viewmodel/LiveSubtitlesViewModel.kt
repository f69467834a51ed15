/*
 * Republishes the stt value held by SpeechToTextRepository as this view model's text property,
 * adding no logic.
 */
package page.doomsdayrs.apps.zimu.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import page.doomsdayrs.apps.zimu.repository.SpeechToTextRepository

class LiveSubtitlesViewModel(application: Application) : AndroidViewModel(application) {
    val text = SpeechToTextRepository.stt
}
