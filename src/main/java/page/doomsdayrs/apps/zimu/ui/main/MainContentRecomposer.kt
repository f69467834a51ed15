/*
 * Holds every argument MainContent needs in one data class, so that composable can be drawn later
 * by invoking the instance with no arguments. Being a data class, two holders with equal fields
 * compare equal. The action fields are the callable classes from this package, such as
 * StartAudioAction, ServiceIntentAction and MainViewAction, so a click inside MainContent ends up
 * in one of their invoke methods.
 */
package page.doomsdayrs.apps.zimu.ui.main

import androidx.compose.runtime.Composable

import page.doomsdayrs.apps.zimu.model.local.VOSKModel
import page.doomsdayrs.apps.zimu.model.ui.AudioSourceItem

/**
 * Fields are read only inside invoke, so changing what MainContent receives means editing both
 * this constructor and the call below, in the same order.
 */
internal data class MainContentRecomposer(
    val inPipMode: Boolean,
    val overlayPermission: Boolean,
    val startAudio: StartAudioAction,
    val stopAudio: MainViewAction,
    val isProcessingSTT: Boolean,
    val openSettings: ServiceIntentAction,
    val sttEnabled: Boolean,
    val stt: List<String?>,
    val enterPiP: MainViewAction,
    val startFloating: ServiceIntentAction,
    val stopFloating: ServiceIntentAction,
    val floating: Boolean,
    val setViaProjection: MainViewSettingSetter<Boolean>,
    val source: Int,
    val setSource: MainViewSettingSetter<AudioSourceItem>,
    val microphonePermission: Boolean,
    val requestMicrophonePermission: () -> Unit,
    val models: List<VOSKModel>,
    val selectedModel: VOSKModel?,
    val onModelSelected: (VOSKModel) -> Unit,
    val onDismiss: () -> Unit,
    val changed: Int,
    val changed1: Int,
    val changed2: Int
) {
    /**
     * Replays the captured arguments into MainContent.
     */
    @Composable
    operator fun invoke() {
        // Argument order must match MainContent exactly. Several parameters share a type (many
        // Booleans, three ServiceIntentAction, two MainViewAction, two MainViewSettingSetter), so a swap
        // still compiles.
        MainContent(
            inPipMode,
            overlayPermission,
            startAudio,
            stopAudio,
            isProcessingSTT,
            openSettings,
            sttEnabled,
            stt,
            enterPiP,
            startFloating,
            stopFloating,
            floating,
            setViaProjection,
            source,
            setSource,
            microphonePermission,
            requestMicrophonePermission,
            models,
            selectedModel,
            onModelSelected,
            onDismiss,
        )
    }
}
