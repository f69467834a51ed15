/*
 * Builds the lambdas that open the dropdown, close it, or pick an entry and close it, each by
 * writing one shared expanded flag.
 */
package page.doomsdayrs.apps.zimu.ui.main

import androidx.compose.runtime.MutableState
import page.doomsdayrs.apps.zimu.model.ui.AudioSourceItem

/**
 * Hands the picked item on first, then collapses the menu.
 */
internal fun dropdownItemOnClick(
  setSource: (AudioSourceItem) -> Unit,
  item: AudioSourceItem,
  expanded: MutableState<Boolean>
  ): () -> Unit = {
  setSource(item)
  expanded.value = false
}

internal fun onClickExpand
      (expanded: MutableState<Boolean>): () -> Unit
      = { expanded.value = true }

internal fun onDismissRequest
      (expanded: MutableState<Boolean>)
      : () -> Unit = {
        expanded.value = false
      }
