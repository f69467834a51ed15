/*
 * Draws the floating captions card inside AppTheme, with text taken from LiveSubtitlesViewModel.
 * Drag deltas add up in a remembered offset that is reported through onMove. The card's settings
 * and close buttons run the remembered action and onClose.
 */
package page.doomsdayrs.apps.zimu.ui.captions

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import page.doomsdayrs.apps.zimu.AppTheme
import page.doomsdayrs.apps.zimu.ui.main.ModelMenuItemsOrCaptionCard
import page.doomsdayrs.apps.zimu.ui.main.MainViewAction
import page.doomsdayrs.apps.zimu.viewmodel.LiveSubtitlesViewModel

/**
 * The floating captions card: the live words, settings (opens the app) and close.
 * Dragging the card reports where its window should move to.
 */
@Composable
fun SubtitlesView(onMove: (x: Float, y: Float) -> Unit, onClose: () -> Unit) {
    val viewModel: LiveSubtitlesViewModel = viewModel()
    val text by viewModel.text.collectAsState()
    val context = LocalContext.current
    // Starts at zero and keeps adding deltas across separate drags while composed. Drags of (10,
    // 0) and then (5, 3) report (15, 3), so onMove gets the total displacement, not screen
    // coordinates.
    var position by remember { mutableStateOf(Offset.Zero) }
    AppTheme {
        Card(Modifier.pointerInput(Unit) {
            // Consuming each change keeps parent handlers from also acting on the same pointer
            // movement.
            detectDragGestures { change, drag ->
                change.consume()
                position += drag
                onMove(position.x, position.y)
            }
        }) {
            // Kind 1 selects the caption branch. The text becomes the caption, the remembered
            // action becomes the settings click and onClose becomes the close click.
            ModelMenuItemsOrCaptionCard(text, remember { MainViewAction(context, 1) }, onClose, 1)()
        }
    }
}
