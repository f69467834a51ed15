/*
 * Renders two pieces of the main screen: a card describing the selected speech model, where a tap
 * runs the caller's download callback, and one dropdown entry per valid audio source. Each entry
 * reports its source upward and flips a caller-owned flag. Neither function keeps state of its
 * own, so the selection and the open flag live with the caller.
 */
package page.doomsdayrs.apps.zimu.ui.main

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import page.doomsdayrs.apps.zimu.common.VALID_AUDIO_SOURCES
import page.doomsdayrs.apps.zimu.model.local.VOSKModel
import page.doomsdayrs.apps.zimu.model.ui.AudioSourceItem

/**
 * Card of the selected model, clicking it downloads the model.
 */
@Composable
fun AnimatedVisibilityScope.ModelPickerContent(
    selectedModel: VOSKModel?,
    downloadSelectedModel: () -> Unit,
) {
    // Asserts non-null, throwing NullPointerException when no model is selected, and smart-casts
    // selectedModel for the rest of the body; callers must show this card only once a model
    // exists.
    selectedModel!!
    Card(
        onClick = downloadSelectedModel,
        modifier = Modifier.padding(16.dp),
        content = {
            Column(Modifier.fillMaxWidth()) {

                Column(
                    Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    Text(
                        selectedModel.info.name,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Text(selectedModel.info.description)
                    // Adds the model's URL as a small label line between the description and the
                    // storage line.
                    ModelTextContent(selectedModel)
                    Text(
                        "Stored in ${selectedModel.info.name}",
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
        }
    )
}

/**
 * Dropdown entries for every valid audio source.
 */
@Composable
fun ColumnScope.AudioSourceDropdownContent(
    setSource: (AudioSourceItem) -> Unit,
    openDialog: MutableState<Boolean>,
) {
    VALID_AUDIO_SOURCES.forEach { item ->
        val itemAction = remember(setSource, item) {
            {
                setSource(item)
                // Flips the flag instead of setting it, so a pick made while the dialog is open
                // (true) closes it.
                openDialog.value = !openDialog.value
            }
        }
        DropdownMenuItem(
            text = { Text(stringResource(item.name)) },
            onClick = itemAction
        )
    }
}
