package page.doomsdayrs.apps.zimu.ui.main

/**
 * A MediaRecorder.AudioSource value.
 */
typealias AudioSourceID = Int

/**
 * What AudioSourceItem.featureAvailable returns when the device has the source.
 */
const val FEATURE_OK = 0
