package page.doomsdayrs.apps.zimu.repository

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Whether LiveSubtitleService shows its window over other apps.
 */
object FloatingWindowRepository {
    val isFloating = MutableStateFlow(false)
}
