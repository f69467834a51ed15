package page.doomsdayrs.apps.zimu.ui.main

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import page.doomsdayrs.apps.zimu.model.local.VOSKModel

/**
 * In picture-in-picture mode, every section except the transcript is hidden, leaving the card as
 * the only content in the small window.
 */
@Composable
@Suppress("FunctionName")
private fun MainInnerContent(
    innerPadding: PaddingValues,
    overviewPermission: Boolean,
    inPipMode: Boolean,
    microphonePermState: Boolean,
    selectedModel: VOSKModel?,
    isProcessingSST: Boolean,
    isFloating: Boolean,
    openSettings: () -> Unit,
    requestMicrophonePermission: () -> Unit,
    viaProjection: Boolean,
    setViaProjection: (Boolean) -> Unit,
    source: Int,
    setSource: (Int) -> Unit,
    models: List<VOSKModel>,
    selectModel: (VOSKModel) -> Unit,
    downloadSelectedModel: () -> Unit,
    enterPiP: () -> Unit,
    stopFloating: () -> Unit,
    startFloating: () -> Unit,
    stt: List<String>,
) {
    Column(
        modifier = Modifier
            .padding(innerPadding)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Permission prompts are suppressed in picture-in-picture, where there is no room to act
        // on them.
        AnimatedVisibility(!overviewPermission && !inPipMode) {
            OpenSettingsPrompt(openSettings)
        }

        AnimatedVisibility(!microphonePermState && !inPipMode) {
            MicrophonePermissionPrompt(requestMicrophonePermission)
        }

        AnimatedVisibility(!inPipMode) {
            MainSourceSelector(
                viaProjection,
                setViaProjection,
                source,
                setSource,
                selectedModel,
                models,
                selectModel
            )
        }

        AnimatedVisibility(!inPipMode && selectedModel != null) {
            DownloadSelectedModelButton(selectedModel, downloadSelectedModel)
        }

        // These controls need an active session and a downloaded model. A null selectedModel
        // counts as not downloaded, so they stay hidden until a model is chosen.
        AnimatedVisibility(
            !inPipMode && isProcessingSST && (selectedModel?.isDownloaded ?: false)
        ) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.Top,
            ) {
                Button(enterPiP) { MainViewSingletons.pipButtonLabel() }
                // Exactly one of the start and stop buttons shows, chosen by isFloating.
                if (isFloating) {
                    Button(stopFloating) { MainViewSingletons.stopFloatingLabel() }
                } else {
                    Button(startFloating) { MainViewSingletons.startFloatingLabel() }
                }
            }
        }

        // The transcript stays visible while floating only in picture-in-picture mode. Outside
        // picture-in-picture, floating hides it from this screen.
        AnimatedVisibility(!isFloating || inPipMode) {
            Column(
                if (!inPipMode) Modifier.padding(16.dp) else Modifier,
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                AnimatedVisibility(!inPipMode) {
                    MainViewSingletons.hintText()
                }

                Card(
                    if (inPipMode) Modifier.fillMaxSize() else Modifier,
                ) {
                    Text(
                        stt.toAnnotatedString(),
                        Modifier
                            .fillMaxWidth()
                            .padding(8.dp)
                            .let {
                                // In picture-in-picture mode the text fills the whole card, which
                                // itself fills the screen. Outside it, the text only spans the
                                // width.
                                if (inPipMode) {
                                    it.then(Modifier.fillMaxSize())
                                } else it
                            }
                    )
                }
            }
        }
    }
}
