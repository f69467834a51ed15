/*
 * Renders one row of a list: either a permission prompt with a text and an action button, or a
 * summary card for a VOSK speech model. The caller chooses the variant with the integer kind, and
 * invoke switches on it, casting the untyped value to the shape that branch needs while composing.
 * The model branch shows the name, id, size and download state from the model. It hands the
 * description and language to ModelDetails inside a selectable area.
 */
package page.doomsdayrs.apps.zimu.ui.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import kotlin.math.pow
import kotlin.math.roundToInt
import page.doomsdayrs.apps.zimu.R
import page.doomsdayrs.apps.zimu.model.local.VOSKModel

/**
 * [kind] 0 and 1 show the permission prompts with [value] as the button action, any other kind
 * shows the card content of the [VOSKModel] passed as [value].
 */
class PermissionPromptOrModelCard(private val kind: Int, private val value: Any) {

  /**
   * The suppression is needed because a cast to a function type is unchecked: at runtime only the
   * erased function interface is checked, not its Unit return type.
   */
  @Suppress("UNCHECKED_CAST")
  @Composable
  operator fun invoke() {
    when (kind) {
      0 -> {
        Row(
          modifier = Modifier.padding(16.dp),
          verticalAlignment = Alignment.CenterVertically,
          horizontalArrangement = Arrangement.Start
        ) {
          // The text is the only weighted child, so it takes all the width the button leaves over,
          // whatever the weight's value.
          Text(
            "This application requires the ability to display over other applications",
            modifier = Modifier.weight(0.5f)
          )
          // For kind 0 or 1, value must be a () -> Unit, or the cast throws
          // ClassCastException during composition.
          Button(value as () -> Unit, content = openSettingsButtonLabel)
        }
      }

      1 -> {
        Row(
          modifier = Modifier.padding(16.dp),
          verticalAlignment = Alignment.CenterVertically,
          horizontalArrangement = Arrangement.Start
        ) {
          Text(
            "This application requires the ability to access the microphone",
            modifier = Modifier.weight(0.5f)
          )
          // Same contract as kind 0: a value that is not a no-argument function fails during
          // composition.
          Button(value as () -> Unit, content = grantButtonLabel)
        }
      }

      else -> {
        // Every kind other than 0 and 1, including negative ones, requires a VOSKModel here.
        val model = value as VOSKModel
        Column(Modifier.padding(8.dp)) {
          Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
          ) {
            Column(horizontalAlignment = Alignment.Start) {
              Text(text = model.info.name)
              Text(text = model.info.id, style = MaterialTheme.typography.labelSmall)
            }
            Row(
              horizontalArrangement = Arrangement.Start,
              verticalAlignment = Alignment.CenterVertically
            ) {
              // The size is scaled by one millionth and rounded to the nearest whole number. For
              // example, 1,500,000 gives 1.5, which rounds to "2 MB", and 40,000,000 gives "40
              // MB".
              Text(
                text = (10.0.pow(-6) * model.info.size).roundToInt()
                  .toString() + " MB",
                style = MaterialTheme.typography.labelMedium
              )

              val isDownloading = model.isDownloading
              val isDownloaded = model.isDownloaded

              // Downloaded takes precedence over downloading, so a model with both flags set shows
              // the done icon.
              val id =
                if (isDownloaded) R.drawable.baseline_download_done_24
                else if (isDownloading) R.drawable.baseline_downloading_24
                else R.drawable.baseline_download_24

              // The description follows the same precedence as the icon choice, so the spoken
              // label always matches the icon drawn.
              Icon(
                painter = painterResource(id = id),
                contentDescription = if (isDownloaded) "Downloaded Icon"
                else if (isDownloading) "Icon showing is downloading"
                else "Icon prompting to download",
                modifier = Modifier.minimumInteractiveComponentSize()
              )
            }
          }

          // Only the details block is selectable for copying; the name, id and size above it are
          // not.
          SelectionContainer { ModelDetails(model) }
        }
      }
    }
  }
}

/**
 * Shows the description and the language with the "Language: " prefix, stacked in a column.
 */
@Composable
private fun ModelDetails(model: VOSKModel) {
  Column {
    Text(text = model.info.description, style = MaterialTheme.typography.bodySmall)
    Text(text = "Language: " + model.info.language, style = MaterialTheme.typography.labelSmall)
  }
}
