/*
 * Callable that runs one of four activity or service operations chosen by action. It returns Any
 * because the overlay check yields a Boolean while the other branches yield Unit.
 */
package page.doomsdayrs.apps.zimu.ui.main

import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.provider.Settings

import page.doomsdayrs.apps.zimu.AudioService
import page.doomsdayrs.apps.zimu.MainActivity

/**
 * @property action 0 checks the overlay permission, 1 brings [MainActivity] to the front,
 * 2 stops [AudioService], otherwise enters picture-in-picture mode
 */
data class MainViewAction(
    val context: Context,
    val action: Int
) : () -> Any {

    override fun invoke(): Any =
        when (action) {
            // Reports whether this app may draw over other apps; this Boolean is the only non-Unit
            // result.
            0 -> Settings.canDrawOverlays(context)
            1 -> {
                val intent = Intent(context, MainActivity::class.java)
                // SINGLE_TOP reuses an instance already at the top instead of stacking a new one,
                // and NEW_TASK lets the start work from a non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            2 -> {
                context.stopService(Intent(context, AudioService::class.java))
                // Unit is returned explicitly because stopService yields a Boolean.
                Unit
            }
            else -> context.findActivity()
                .enterPictureInPictureMode(PictureInPictureParams.Builder().build())
                .let { Unit }
        }
}
