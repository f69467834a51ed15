/*
 * Shows the Compose UI, App inside AppTheme and drawn edge to edge, and notifies registered
 * listeners when the user is about to leave.
 */
package page.doomsdayrs.apps.zimu

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

class MainActivity : ComponentActivity() {
    val listeners = ArrayList<Runnable>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent { AppTheme { App() } }
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // Listeners run in insertion order, after the superclass call.
        for (listener in listeners) {
            listener.run()
        }
    }
}
