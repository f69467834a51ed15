package page.doomsdayrs.apps.zimu.ui.main

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import page.doomsdayrs.apps.zimu.R

/**
 * Title for the top bar in topAppBar, read from the app_name string resource.
 */
internal val appTitle: @Composable () -> Unit = {
    // Read so the title is resolved again after a configuration change
    LocalConfiguration.current

    Text(LocalContext.current.resources.getString(R.string.app_name))
}
