package page.doomsdayrs.apps.zimu.ui.main

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * Calls MainView with the composer, always forcing the lowest bit of the changed flags on.
 */
data class MainViewRecomposer(val changed: Int, val action: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        when (action) {
            0 -> MainView(
                updateChangedFlags(changed or 0b0001),
                p1
            )
            else -> MainView(
                updateChangedFlags(changed or 0b0001),
                p1
            )
        }
    }
}
