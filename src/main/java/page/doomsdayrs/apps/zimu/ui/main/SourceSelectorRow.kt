/*
 * Draws a row with a label, the current audio source's name, a toggle arrow and a dropdown listing
 * every entry of VALID_AUDIO_SOURCES. One remembered expanded flag is shared by the clickable
 * name, the arrow button, the menu and the callbacks from DropdownActions, so any of them can open
 * or close the menu. Picking an entry passes it to setSource and collapses the menu. Entries whose
 * feature check is not FEATURE_OK are still listed but disabled.
 */
package page.doomsdayrs.apps.zimu.ui.main

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconToggleButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import page.doomsdayrs.apps.zimu.common.VALID_AUDIO_SOURCES
import page.doomsdayrs.apps.zimu.model.ui.AudioSourceItem

@Composable
internal fun AnimatedVisibilityScope.SourceSelectorRow(
  source: AudioSourceID,
  setSource: (AudioSourceItem) -> Unit,
) {
  Row(
    modifier = Modifier.fillMaxWidth(),
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment = Alignment.CenterVertically
  ) {
    Text(text="Source?")

    // Remembered so the open state survives recomposition.
    val expanded = remember { mutableStateOf(false) }

    Box(contentAlignment = Alignment.TopStart) {
      Row(
        modifier = Modifier.clickable(onClick=remember { onClickExpand(expanded) }),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
      ) {

        // The !! throws if source is not an id in VALID_AUDIO_SOURCES, so callers must pass one of
        // those ids.
        val item = VALID_AUDIO_SOURCES.find { it.id == source }!!
        val textContext = LocalContext.current

        Text(
          text = textContext.resources.getString(item.name),
          textAlign = TextAlign.End)

        // The arrow toggles both ways, while the clickable name only opens the menu.
        IconToggleButton(
          checked = expanded.value,
          onCheckedChange = { expanded.value = it},
        ) {
          Icon(
            imageVector=
              if (expanded.value) Icons.Default.KeyboardArrowUp else
                Icons.Default.KeyboardArrowDown,
            contentDescription="Toggle dropdown")
        }
      }

      DropdownMenu(
        expanded= expanded.value,
        onDismissRequest=remember { onDismissRequest(expanded) }) {

        VALID_AUDIO_SOURCES.forEach { item ->
          val available =
            remember { item.featureAvailable() == FEATURE_OK }
          val textContext = LocalContext.current

          DropdownMenuItem(
            text =
              {
                Text(
                  text = textContext.resources.getString(item.name),
                  textAlign = TextAlign.Start
                )
              },
            onClick=dropdownItemOnClick(setSource, item, expanded),
            enabled=available)

        }
      }
    }
  }
}
