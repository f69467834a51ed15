/*
 * Describes a downloadable model whose id comes from its URL's file name.
 */
package page.doomsdayrs.apps.zimu.model.remote

import java.net.URL

data class VOSKModelInfo(
    val name: String,
    val url: URL,
    val size: Long,
    val language: String,
    val description: String
) {
    /**
     * Keeps the text after the last slash, then the text before the last dot, so /models/a-b.zip
     * gives a-b.
     */
    val id: String get() {
        // Get file from download
        val file = url.file
            // Remove path
            .let { if (it.lastIndexOf("/") == -1) it else it.substring(it.lastIndexOf("/") + 1) }
            // Remove extension
            .let { if (it.lastIndexOf(".") == -1) it else it.substring(0, it.lastIndexOf(".")) }
        return file
    }
}
