/*
 * Combines remote model info with local downloaded and downloading flags.
 */
package page.doomsdayrs.apps.zimu.model.local

import page.doomsdayrs.apps.zimu.model.remote.VOSKModelInfo

data class VOSKModel(
    val info: VOSKModelInfo,
    val isDownloaded: Boolean,
    val isDownloading: Boolean
)
