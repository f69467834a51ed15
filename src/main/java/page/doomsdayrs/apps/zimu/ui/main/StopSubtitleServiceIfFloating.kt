/*
 * Stops the subtitle service only while the floating state reads true; otherwise the call does
 * nothing.
 */
package page.doomsdayrs.apps.zimu.ui.main

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.State

internal fun Context.stopSubtitleServiceIfFloating(
    subtitleIntent: Intent,
    isFloating: State<Boolean>
) {
    if (isFloating.value) {
        stopService(subtitleIntent)
    }
}
