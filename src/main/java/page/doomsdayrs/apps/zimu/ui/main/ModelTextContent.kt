/*
 * Shows a model's download URL as one small label line, used inside the model card.
 */
package page.doomsdayrs.apps.zimu.ui.main

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import page.doomsdayrs.apps.zimu.model.local.VOSKModel

@Composable
fun ModelTextContent(selectedModel: VOSKModel) {
    Text(selectedModel.info.url.toString(), style = MaterialTheme.typography.labelSmall)
}
