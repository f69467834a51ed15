/*
 * Pairs a recognized word with its alpha value.
 */
package page.doomsdayrs.apps.zimu.model.local

data class RecognizedResult(
    val word: String,
    val alpha: Double
)
