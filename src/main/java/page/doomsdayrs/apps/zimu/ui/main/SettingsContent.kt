/*
 * Lays out the settings panel: a projection switch, a source selector shown only while projection
 * is off, and a model row with a dropdown of the given models. Every value arrives as a parameter
 * and every change leaves through a callback, so the caller owns the settings. The only local
 * state is whether the model menu is open. That flag is kept as a MutableState so the same object
 * can be handed to the menu helpers.
 */
package page.doomsdayrs.apps.zimu.ui.main

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconToggleButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import page.doomsdayrs.apps.zimu.model.local.VOSKModel
import page.doomsdayrs.apps.zimu.model.ui.AudioSourceItem

/**
 * Settings menu.
 *
 * - Via speaker / projection
 * - Select Audio source (microphone)
 * - Select Model to use.
 *
 */
@Composable
fun AnimatedVisibilityScope.SettingsContent(
    viaProjection: Boolean,
    setViaProjection: (Boolean) -> Unit,
    source: Int,
    setSource: (AudioSourceItem) -> Unit,
    selectedModel: VOSKModel?,
    models: List<VOSKModel>,
    selectModel: (VOSKModel) -> Unit,
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text("Settings", style = MaterialTheme.typography.titleMedium)
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // As the row's only weighted child, the label takes all width the switch leaves, which
            // pushes the switch to the row's end.
            Text("Via Projection?", Modifier.weight(0.5f))
            Switch(checked = viaProjection, onCheckedChange = setViaProjection)
        }

        // The source selector applies only to direct capture; turning projection on animates the
        // row away, and turning it off brings it back.
        AnimatedVisibility(visible = !viaProjection) {
            SourceSelectorRow(source, setSource)
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Model")
            // remember keeps the open flag across recompositions, but it resets to closed whenever
            // this composition is recreated.
            val expanded = remember { mutableStateOf(false) }
            var menu by expanded
            Box(contentAlignment = Alignment.TopStart) {
                // Tapping the name and tapping the arrow both flip the same flag, so either one
                // opens a closed menu or closes an open one.
                Row(
                    Modifier.clickable(
                        onClick = { menu = !menu }
                    ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Falls back to an empty label when no model is selected, leaving only the
                    // arrow to tap.
                    Text(
                        selectedModel?.info?.name ?: "",
                        textAlign = TextAlign.End
                    )
                    IconToggleButton(
                        checked = menu,
                        onCheckedChange = { menu = !menu }) {
                        // With contentDescription null, accessibility services read no label for
                        // the arrow.
                        Icon(Icons.Outlined.ArrowDropDown, contentDescription = null)
                    }
                }
                // Outside taps and back presses call onDismissRequest, which is built from the
                // same expanded object that the item list receives.
                DropdownMenu(
                    expanded = menu,
                    onDismissRequest = ExpandedToggleAction(expanded, 1)
                ) {
                    // Each model shows as its card; a pick selects it and closes the menu.
                    ModelMenuItemsOrCaptionCard(models, selectModel, expanded, 0)()
                }
            }
        }
    }
}
