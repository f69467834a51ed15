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
internal val lambda_2: @Composable AnimatedVisibilityScope.() -> Unit = {
    TopAppBar(title = lambda_1)
}

/**
 * These labels are fixed English strings, unlike the title, which is read from resources.
 */
internal val lambda_3: @Composable RowScope.() -> Unit = {
    Text("Stop")
}

internal val lambda_4: @Composable RowScope.() -> Unit = {
    Text("Start")
}

internal val lambda_5: @Composable RowScope.() -> Unit = {
    Text("Open Settings")
}

internal val lambda_6: @Composable RowScope.() -> Unit = {
    Text("Grant")
}

internal val lambda_7: @Composable RowScope.() -> Unit = {
    Text("Enter PiP")
}

internal val lambda_8: @Composable RowScope.() -> Unit = {
    Text("Stop Floating Window")
}

internal val lambda_9: @Composable RowScope.() -> Unit = {
    Text("Start Floating Window")
}

internal val lambda_10: @Composable AnimatedVisibilityScope.() -> Unit = {
    Text("Recognized Text", style = MaterialTheme.typography.titleMedium)
}
