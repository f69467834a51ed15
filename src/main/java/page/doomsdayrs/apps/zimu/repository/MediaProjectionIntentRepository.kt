package page.doomsdayrs.apps.zimu.repository

import android.content.Intent
import java.util.Optional
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Hands the user's screen-capture grant (result code and data) from the main screen to AudioService.
 */
object MediaProjectionIntentRepository {
    val state = MutableStateFlow<Optional<Pair<Int, Intent>>>(Optional.empty())
}
