package page.doomsdayrs.apps.zimu.model.ui

import android.os.Build
import androidx.annotation.StringRes
import page.doomsdayrs.apps.zimu.ui.main.AudioSourceID
import page.doomsdayrs.apps.zimu.ui.main.FEATURE_OK

/**
 * An audio source AudioService can record from.
 * @property id the MediaRecorder.AudioSource value
 * @property name string resource naming the source
 * @property minSdk first SDK that has the source
 */
data class AudioSourceItem(
    val id: AudioSourceID,
    @StringRes val name: Int,
    val minSdk: Int = Build.VERSION_CODES.BASE
) {
    /**
     * FEATURE_OK when this device has the source, otherwise the SDK version it needs.
     */
    fun featureAvailable(): Int = if (Build.VERSION.SDK_INT >= minSdk) FEATURE_OK else minSdk
}
