package page.doomsdayrs.apps.zimu.ui.main

import android.content.Context
import android.content.Intent

/**
 * Used to launch an activity or start/stop a service
 * indirectly via [context]
 * @property context Context to send the intent with
 * @property intent Intent to send
 * @property action 0 starts an activity, 1 starts a foreground service,
 * otherwise the service is stopped
 */
data class ServiceIntentAction(
    val context: Context,
    val intent: Intent,
    val action: Int
) :
    () -> Unit {
    override fun invoke() {
        // Any action other than 0 or 1 stops the service, so an unexpected value stops it rather
        // than failing.
        when (action) {
            0 -> context.startActivity(intent)
            1 -> context.startForegroundService(intent)
            else -> context.stopService(intent)
        }
    }
}
