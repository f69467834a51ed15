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
 * classId 0 renders the model dropdown items; any other value renders the caption card
 * with its two icon buttons and the caption text.
 */
class MainContentLambda2(
    val models: List<*>,
    val selectModel: Function<*>,
    val expanded: Any,
    val classId: Int
) {

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        val list = models
        val expandedValue = expanded
        val function = selectModel
        when (classId) {
            0 -> {
                list as List<VOSKModel>
                // Each model gives one dropdown item, in list order. An empty list renders an
                // empty menu.
                for (model in list) {
                    // The click handler runs the selection callback before collapsing the
                    // menu, so the chosen model is passed on while the menu is still marked
                    // expanded.
                    DropdownMenuItem(
                        text = { MainContentLambda(2, model)() },
                        onClick = {
                            (function as Function1<VOSKModel, Unit>).invoke(model)
                            (expandedValue as MutableState<Boolean>).value = false
                        }
                    )
                }
            }

            else -> {
                // End serves as both the column's horizontal alignment and the row's
                // arrangement alignment below. This right-aligns the icon buttons.
                val horizontal = Alignment.Companion.End
                val f = 4f
                val companion = Modifier.Companion
                val padded = companion.padding(8.dp)
                // The same full-width modifier is reused for the caption text, so the text
                // spans the card.
                val fill = Modifier.fillMaxWidth()
                val columnModifier = padded.then(fill)
                Column(columnModifier, Arrangement.spacedBy(f.dp), horizontal) {
                    val vertical = Alignment.Companion.CenterVertically
                    // The row's children are 4 apart and packed toward the end.
                    val rowSpacing = Arrangement.spacedBy(f.dp, horizontal)
                    Row(companion, rowSpacing, vertical) {
                        // In this branch the constructor fields take other types than in branch 0.
                        // selectModel and expanded are cast to click callbacks, and models feeds the
                        // caption text.
                        IconButton(function as Function0<Unit>, content = captionsSettingsIcon)
                        IconButton(expandedValue as Function0<Unit>, content = captionsCloseIcon)
                    }
                    Text(list.toAnnotatedString(), fill)
                }
            }
        }
    }
}
