/*
 * Holds the composable slots the main screen places into its bars, buttons and sections. Each
 * value is a lambda with the receiver its slot expects: RowScope for button content and
 * AnimatedVisibilityScope for content shown through AnimatedVisibility. All button labels except
 * the title are literal strings.
 */
package page.doomsdayrs.apps.zimu.ui.main

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable

/**
 * TopAppBar is marked experimental in Material3, so this opt-in is required to call it.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal val topAppBar: @Composable AnimatedVisibilityScope.() -> Unit = {
    TopAppBar(title = appTitle)
}

/**
 * These labels are fixed English strings, unlike the title, which is read from resources.
 */
internal val stopButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Stop")
}

internal val startButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Start")
}

internal val openSettingsButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Open Settings")
}

internal val grantButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Grant")
}

internal val pipButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Enter PiP")
}

internal val stopFloatingLabel: @Composable RowScope.() -> Unit = {
    Text("Stop Floating Window")
}

internal val startFloatingLabel: @Composable RowScope.() -> Unit = {
    Text("Start Floating Window")
}

/**
 * The style comes from the current MaterialTheme, so the heading follows whichever theme wraps the
 * screen.
 */
internal val recognizedTextTitle: @Composable AnimatedVisibilityScope.() -> Unit = {
    Text("Recognized Text", style = MaterialTheme.typography.titleMedium)
}
