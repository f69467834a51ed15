/*
 * Wraps a lambda as a callable setter, and its companion factories build setters that write a
 * chosen audio source, projection flag or model into SettingsRepository.
 */
package page.doomsdayrs.apps.zimu.ui.main

import page.doomsdayrs.apps.zimu.model.local.VOSKModel
import page.doomsdayrs.apps.zimu.model.ui.AudioSourceItem
import page.doomsdayrs.apps.zimu.repository.SettingsRepository

internal class MainViewSettingSetter<T>(val fn: (T) -> Unit) :
    (T) -> Unit {
    override fun invoke(value: T) = fn(value)

    companion object {
        fun Source() = MainViewSettingSetter<AudioSourceItem> { SettingsRepository.audioSource.value = it.id }
        fun Projected() = MainViewSettingSetter<Boolean> { SettingsRepository.viaProjection.value = it }
        // Stores only the model's info id, not the model object itself.
        fun Model() = MainViewSettingSetter<VOSKModel> { SettingsRepository.selectedModel.value = it.info.id }
    }
}
