package page.doomsdayrs.apps.zimu.ui.main

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import page.doomsdayrs.apps.zimu.model.local.VOSKModel

data class MainContentRecomposer(
    val inPipMode: Boolean,
    val overviewPermission: Boolean,
    val startAudio: StartAudioAction,
    val stopAudio: MainViewAction,
    val isProcessingSST: Boolean,
    val openSettings: ServiceIntentAction,
    val sttEnabled: Boolean,
    val stt: List<String?>,
    val enterPiP: MainViewAction,
    val startFloating: ServiceIntentAction,
    val stopFloating: ServiceIntentAction,
    val floating: Boolean,
    val setViaProjection: MainViewSetter,
    val source: Int,
    val setSource: MainViewSetter,
    val microphonePermission: Boolean,
    val requestMicrophonePermission: () -> Unit,
    val models: List<VOSKModel>,
    val selectedModel: VOSKModel?,
    val onModelSelected: (VOSKModel) -> Unit,
    val onDismiss: () -> Unit,
    val changed: Int,
    val changed1: Int,
    val changed2: Int
) : Function2<Composer, Int, Unit> {
    /**
     * Replays the captured arguments into MainContent. Only the first flag word gets bit 0b0001
     * forced on; changed1 and changed2 go through updateChangedFlags without it.
     */
    override fun invoke(p1: Composer, p2: Int) {
        // Argument order must match MainContent exactly. Several parameters share a type (many
        // Booleans, three ServiceIntentAction, two MainViewAction, two MainViewSetter), so a swap
        // still compiles.
        MainContent(
            inPipMode,
            overviewPermission,
            startAudio,
            stopAudio,
            isProcessingSST,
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
            p1,
            updateChangedFlags(changed or 0b0001),
            updateChangedFlags(changed1),
            updateChangedFlags(changed2)
        )
    }
}
