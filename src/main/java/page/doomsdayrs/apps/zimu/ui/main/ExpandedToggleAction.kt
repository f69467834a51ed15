/*
 * Callable that writes a fixed value into a shared Compose expanded flag, so repeated calls give
 * the same result rather than flipping it.
 */
package page.doomsdayrs.apps.zimu.ui.main

import androidx.compose.runtime.MutableState

/**
 * @property action 0 and 2 expand, any other value collapses
 */
data class ExpandedToggleAction(
    val expanded: MutableState<Boolean>,
    val action: Int
) : () -> Unit {
    override fun invoke() {
        when (action) {
            0 -> expanded.value = true
            1 -> expanded.value = false
            2 -> expanded.value = true
            else -> expanded.value = false
        }
    }
}
