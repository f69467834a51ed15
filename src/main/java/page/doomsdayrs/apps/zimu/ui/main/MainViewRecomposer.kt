/*
 * Composable holder that calls MainView; both action branches render MainView identically.
 */
package page.doomsdayrs.apps.zimu.ui.main

import androidx.compose.runtime.Composable

/**
 * Calls MainView.
 */
data class MainViewRecomposer(val changed: Int, val action: Int) {
    @Composable
    operator fun invoke() {
        when (action) {
            0 -> MainView()
            else -> MainView()
        }
    }
}
