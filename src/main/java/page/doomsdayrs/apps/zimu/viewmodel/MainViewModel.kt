/*
 * Gathers state from several repositories into one view model and passes most properties straight
 * through. Only the model list and the current selection are derived here. The repository's model
 * flow becomes a StateFlow in viewModelScope, and that is combined with the saved selection
 * setting to resolve one model object.
 */
package page.doomsdayrs.apps.zimu.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

import page.doomsdayrs.apps.zimu.repository.FloatingWindowRepository
import page.doomsdayrs.apps.zimu.repository.SettingsRepository
import page.doomsdayrs.apps.zimu.repository.SpeechToTextRepository
import page.doomsdayrs.apps.zimu.repository.VOSKModelRepository

class MainViewModel(
    application: Application,
) : AndroidViewModel(application) {
    val stt = SpeechToTextRepository.stt
    val isProcessingSTT = SpeechToTextRepository.isProcessingSTT
    val isFloating = FloatingWindowRepository.isFloating
    val modelRepo = VOSKModelRepository.get(application)
    val viaProjection = SettingsRepository.viaProjection
    val source = SettingsRepository.audioSource

    /**
     * Eagerly starts collecting at once, so models stays emptyList until the repository first
     * emits.
     */
    val models = modelRepo.models.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * find returns the first model whose info.id equals the saved id. It yields null when none
     * matches, including while models is still empty.
     */
    val selectedModel =
        combine(models, SettingsRepository.selectedModel) { models, selectedModel ->
            models.find { it.info.id == selectedModel }
        }.stateIn(viewModelScope, SharingStarted.Lazily, null)

}
