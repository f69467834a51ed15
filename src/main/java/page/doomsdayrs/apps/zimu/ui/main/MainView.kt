/*
 * Builds the main screen. It reads each view-model flow as Compose state, tracks
 * picture-in-picture mode and the overlay and microphone permissions, and wraps each user action
 * in a callable object. MainContent drops null words and passes everything, in order, to
 * MainScaffold, which draws it. Permission results and resumes write into remembered state, so the
 * screen recomposes with the new values.
 */
package page.doomsdayrs.apps.zimu.ui.main

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import page.doomsdayrs.apps.zimu.AudioService
import page.doomsdayrs.apps.zimu.LiveSubtitleService
import page.doomsdayrs.apps.zimu.MainActivity
import page.doomsdayrs.apps.zimu.model.local.RecognizedResult
import page.doomsdayrs.apps.zimu.model.local.VOSKModel
import page.doomsdayrs.apps.zimu.model.ui.AudioSourceItem
import page.doomsdayrs.apps.zimu.viewmodel.MainViewModel

/**
 * The main screen: gathers the view model's state and the screen's actions for MainContent.
 */
@Composable
fun MainView() {
    val context = LocalContext.current
    // The cast throws ClassCastException if any other activity hosts this screen. findActivity
    // throws if the context chain reaches no Activity.
    val activity = context.findActivity() as MainActivity
    val viewModel: MainViewModel = viewModel()
    val stt by viewModel.stt.collectAsState()
    val isProcessingSTT by viewModel.isProcessingSTT.collectAsState()
    // These two stay State objects instead of delegated values. The actions and the helper they
    // are handed to can then read the current value when they run.
    val isFloating = viewModel.isFloating.collectAsState()
    val viaProjection = viewModel.viaProjection.collectAsState()
    val source by viewModel.source.collectAsState()
    val models by viewModel.models.collectAsState()
    val selectedModel by viewModel.selectedModel.collectAsState()

    // Seeded from the activity's mode at first composition. PipModeEffect receives this same
    // MutableState, and the screen follows whatever it writes.
    val pipMode = remember { mutableStateOf(activity.isInPictureInPictureMode) }
    DisposableEffect(activity, effect = PipModeEffect(activity, pipMode))

    // The overlay permission is granted in the system's settings, so it is read again on return.
    val canDrawOverlays = remember { MainViewAction(context, 0) }
    // The action's result is cast to Boolean, so anything else throws here and on each resume.
    var overlayPermission by remember { mutableStateOf(canDrawOverlays() as Boolean) }
    // Keyed on the remembered action, so recomposition does not restart the effect. The check runs
    // on every resume, and the empty pause block means nothing is undone on pause.
    LifecycleResumeEffect(canDrawOverlays) {
        overlayPermission = canDrawOverlays() as Boolean
        onPauseOrDispose {}
    }

    // Seeded once from the current grant. After that the launcher result overwrites it, with false
    // when the user denies.
    var microphonePermission by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                    PackageManager.PERMISSION_GRANTED
        )
    }
    val microphoneLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
            microphonePermission = it
        }

    // Both intents are remembered, so the actions below share one instance across recompositions.
    // The start-floating and stop-floating actions both use subtitleIntent.
    val audioIntent = remember { Intent(context, AudioService::class.java) }
    val subtitleIntent = remember { Intent(context, LiveSubtitleService::class.java) }
    val projectionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ProjectionResultHandler(viewModel, context, audioIntent)
    )
    val enterPiP = remember { MainViewAction(context, 3) }

    // The floating subtitles end with the transcription that feeds them.
    LaunchedEffect(isProcessingSTT) {
        // Runs on first composition and on each change, so a screen opened while nothing is being
        // transcribed also calls the helper.
        if (!isProcessingSTT) context.stopSubtitleServiceIfFloating(subtitleIntent, isFloating)
    }

    // Leaving the app while transcribing keeps the words on screen, in picture-in-picture.
    DisposableEffect(activity) {
        // Checks the flow when the listener runs, so leaving the app enters picture-in-picture
        // only while transcription is on.
        val listener = Runnable { if (viewModel.isProcessingSTT.value) enterPiP() }
        activity.listeners.add(listener)
        // Removing the listener on dispose keeps a re-run effect from leaving a second one
        // registered.
        onDispose { activity.listeners.remove(listener) }
    }

    // Arguments are positional and must follow MainContent's parameter order. The projection
    // service is fetched on every recomposition, and the non-null assertion throws if the system
    // returns none.
    MainContent(
        pipMode.value,
        overlayPermission,
        StartAudioAction(
            projectionLauncher,
            context.getSystemService(MediaProjectionManager::class.java)!!,
            context, audioIntent, viaProjection
        ),
        MainViewAction(context, 2),
        isProcessingSTT,
        ServiceIntentAction(
            context,
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName)),
            0
        ),
        viaProjection.value,
        stt.map { it.word },
        enterPiP,
        ServiceIntentAction(context, subtitleIntent, 1),
        ServiceIntentAction(context, subtitleIntent, 2),
        isFloating.value,
        MainViewSettingSetter.Projected(),
        source,
        MainViewSettingSetter.Source(),
        microphonePermission,
        { microphoneLauncher.launch(Manifest.permission.RECORD_AUDIO) },
        models,
        selectedModel,
        MainViewSettingSetter.Model(),
        DownloadSelectedModelAction(viewModel),
    )
}

/**
 * The main screen's scaffold, given the state and actions MainView gathers.
 */
@Composable
internal fun MainContent(
    inPipMode: Boolean,
    overlayPermission: Boolean,
    startAudio: StartAudioAction,
    stopAudio: MainViewAction,
    isProcessingSTT: Boolean,
    openSettings: ServiceIntentAction,
    viaProjection: Boolean,
    stt: List<String?>,
    enterPiP: MainViewAction,
    startFloating: ServiceIntentAction,
    stopFloating: ServiceIntentAction,
    isFloating: Boolean,
    setViaProjection: MainViewSettingSetter<Boolean>,
    source: Int,
    setSource: MainViewSettingSetter<AudioSourceItem>,
    microphonePermState: Boolean,
    requestMicrophonePermission: () -> Unit,
    models: List<VOSKModel>,
    selectedModel: VOSKModel?,
    selectModel: (VOSKModel) -> Unit,
    downloadSelectedModel: () -> Unit,
) {
    // stopAudio and enterPiP are wrapped in lambdas to fit () -> Unit. Null words are dropped
    // here, so three results with one null word give two strings.
    MainScaffold(
        inPipMode, overlayPermission, selectedModel, isProcessingSTT, { stopAudio() }, startAudio,
        microphonePermState, isFloating, openSettings, requestMicrophonePermission, viaProjection,
        setViaProjection, source, setSource, models, selectModel, downloadSelectedModel,
        { enterPiP() }, stopFloating, startFloating, stt.filterNotNull()
    )()
}

/**
 * The start/stop button.
 */
@Composable
fun BottomBar(
    inPipMode: Boolean,
    overlayPermission: Boolean,
    selectedModel: VOSKModel?,
    stopSTT: () -> Unit,
    startSTT: () -> Unit,
    isProcessingSTT: Boolean,
) {
    SttVisibilityContent(
        inPipMode, overlayPermission, selectedModel, isProcessingSTT, stopSTT, startSTT
    )()
}

/**
 * Joins words with spaces; a RecognizedResult is drawn with its alpha.
 */
@Composable
fun List<*>.toAnnotatedString(): AnnotatedString {
    // Read before building, so recognized words keep the theme's content color and only their
    // alpha varies.
    val color = LocalContentColor.current
    return buildAnnotatedString {
        // A space goes before every item but the first, and an empty list gives an empty string.
        this@toAnnotatedString.forEachIndexed { index, item ->
            if (index > 0) append(' ')
            if (item is RecognizedResult) {
                // Alpha is clamped, so 1.4 draws fully opaque and -0.2 invisible. Other items,
                // null included, are appended unstyled as their toString text.
                withStyle(SpanStyle(color.copy(alpha = item.alpha.toFloat().coerceIn(0f, 1f)))) {
                    append(item.word)
                }
            } else append(item.toString())
        }
    }
}

/**
 * The activity this context belongs to.
 */
tailrec fun Context.findActivity(): Activity = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> throw IllegalStateException("No activity for $this")
}
