/*
 * Supplies the app's Material theme and its root screen. App draws only MainView, and the floating
 * captions wrap their own content in AppTheme.
 */
package page.doomsdayrs.apps.zimu

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import page.doomsdayrs.apps.zimu.ui.main.MainView

/**
 * The app's Material theme, dark when the system is.
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    // The scheme is chosen again on each composition, so switching the system theme recolors the
    // screen on the next recomposition.
    MaterialTheme(
        colorScheme = if (isSystemInDarkTheme()) darkColorScheme() else lightColorScheme(),
        content = content
    )
}

/**
 * The app's screen.
 */
@Composable
fun App() {
    MainView()
}
