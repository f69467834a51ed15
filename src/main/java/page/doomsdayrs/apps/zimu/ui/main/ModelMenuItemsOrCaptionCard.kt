/*
 * Renders one of two Compose layouts, chosen by kind each time the instance is invoked. With kind
 * 0 it emits a dropdown item per VOSK model: each item shows a model card, and a click passes that
 * model to selectModel and then closes the menu. Any other kind draws a right-aligned card with
 * settings and close buttons above the caption text. The untyped constructor fields are cast
 * inside invoke, so callers must pass values whose types match the chosen kind.
 */
package page.doomsdayrs.apps.zimu.ui.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import page.doomsdayrs.apps.zimu.model.local.VOSKModel
import page.doomsdayrs.apps.zimu.ui.captions.captionsCloseIcon
import page.doomsdayrs.apps.zimu.ui.captions.captionsSettingsIcon

/**
 * [kind] 0 renders the model dropdown items; any other value renders the caption card
 * with its two icon buttons and the caption text.
 */
class ModelMenuItemsOrCaptionCard(
    val models: List<*>,
    val selectModel: Function<*>,
    val expanded: Any,
    val kind: Int
) {

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                // Only the List type can be checked at runtime, so a list of other element types
                // fails only when an element is used.
                models as List<VOSKModel>
                for (model in models) {
                    DropdownMenuItem(
                        text = { PermissionPromptOrModelCard(2, model)() },
                        onClick = {
                            (selectModel as (VOSKModel) -> Unit)(model)
                            (expanded as MutableState<Boolean>).value = false
                        }
                    )
                }
            }

            else -> {
                val horizontal = Alignment.End
                val fill = Modifier.fillMaxWidth()
                Column(Modifier.padding(8.dp).then(fill), Arrangement.spacedBy(4.dp), horizontal) {
                    Row(Modifier, Arrangement.spacedBy(4.dp, horizontal), Alignment.CenterVertically) {
                        // In this branch selectModel and expanded must be no-argument functions
                        // for the settings and close buttons; a MutableState here throws
                        // ClassCastException.
                        IconButton(selectModel as () -> Unit, content = captionsSettingsIcon)
                        IconButton(expanded as () -> Unit, content = captionsCloseIcon)
                    }
                    // The same fillMaxWidth modifier as the column makes the text span the card.
                    Text(models.toAnnotatedString(), fill)
                }
            }
        }
    }
}
