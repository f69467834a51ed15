/*
 * Supplies two composable lambdas that draw a settings gear and a close cross as Material3 Icons
 * with content descriptions. Each lambda first reads its module-level cache. Only when the cache
 * is null does it build an ImageVector from path commands and store it, so later compositions
 * reuse the same vector. The two caches are independent and nothing in this file clears them.
 */
package page.doomsdayrs.apps.zimu.ui.captions

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp

// Icons are built on first use and then reused.
private var settingsIcon: ImageVector? = null
/**
 * Holds the built close vector, null until captionsCloseIcon first runs.
 */
private var closeIcon: ImageVector? = null

internal val captionsSettingsIcon: @Composable () -> Unit = {
    var vector: ImageVector? = settingsIcon
    if (vector == null) {
        // The 24 by 24 viewport matches the 24dp size, so one path unit draws as one dp.
        val builder = ImageVector.Builder("Filled.Settings", 24.0F.dp, 24.0F.dp, 24.0F, 24.0F)
        // Icon tints with its own color by default, so this black fill does not decide the shown
        // color.
        val color = SolidColor(Color.Black)
        val path = PathBuilder()
        // First subpath is the gear outline. Relative commands offset from the current point, so
        // dropping or reordering any step shifts every later point.
        path.moveTo(19.14F, 12.94F)
        path.curveToRelative(0.04F, -0.3F, 0.06F, -0.61F, 0.06F, -0.94F)
        path.curveToRelative(0.0F, -0.32F, -0.02F, -0.64F, -0.07F, -0.94F)
        path.lineToRelative(2.03F, -1.58F)
        path.curveToRelative(0.18F, -0.14F, 0.23F, -0.41F, 0.12F, -0.61F)
        path.lineToRelative(-1.92F, -3.32F)
        path.curveToRelative(-0.12F, -0.22F, -0.37F, -0.29F, -0.59F, -0.22F)
        path.lineToRelative(-2.39F, 0.96F)
        path.curveToRelative(-0.5F, -0.38F, -1.03F, -0.7F, -1.62F, -0.94F)
        path.lineTo(14.4F, 2.81F)
        path.curveToRelative(-0.04F, -0.24F, -0.24F, -0.41F, -0.48F, -0.41F)
        path.horizontalLineToRelative(-3.84F)
        path.curveToRelative(-0.24F, 0.0F, -0.43F, 0.17F, -0.47F, 0.41F)
        path.lineTo(9.25F, 5.35F)
        path.curveTo(8.66F, 5.59F, 8.12F, 5.92F, 7.63F, 6.29F)
        path.lineTo(5.24F, 5.33F)
        path.curveToRelative(-0.22F, -0.08F, -0.47F, 0.0F, -0.59F, 0.22F)
        path.lineTo(2.74F, 8.87F)
        path.curveTo(2.62F, 9.08F, 2.66F, 9.34F, 2.86F, 9.48F)
        path.lineToRelative(2.03F, 1.58F)
        path.curveTo(4.84F, 11.36F, 4.8F, 11.69F, 4.8F, 12.0F)
        // A reflective curve mirrors the previous curve's second control point, so it depends on
        // the curve just before it.
        path.reflectiveCurveToRelative(0.02F, 0.64F, 0.07F, 0.94F)
        path.lineToRelative(-2.03F, 1.58F)
        path.curveToRelative(-0.18F, 0.14F, -0.23F, 0.41F, -0.12F, 0.61F)
        path.lineToRelative(1.92F, 3.32F)
        path.curveToRelative(0.12F, 0.22F, 0.37F, 0.29F, 0.59F, 0.22F)
        path.lineToRelative(2.39F, -0.96F)
        path.curveToRelative(0.5F, 0.38F, 1.03F, 0.7F, 1.62F, 0.94F)
        path.lineToRelative(0.36F, 2.54F)
        path.curveToRelative(0.05F, 0.24F, 0.24F, 0.41F, 0.48F, 0.41F)
        path.horizontalLineToRelative(3.84F)
        path.curveToRelative(0.24F, 0.0F, 0.44F, -0.17F, 0.47F, -0.41F)
        path.lineToRelative(0.36F, -2.54F)
        path.curveToRelative(0.59F, -0.24F, 1.13F, -0.56F, 1.62F, -0.94F)
        path.lineToRelative(2.39F, 0.96F)
        path.curveToRelative(0.22F, 0.08F, 0.47F, 0.0F, 0.59F, -0.22F)
        path.lineToRelative(1.92F, -3.32F)
        path.curveToRelative(0.12F, -0.22F, 0.07F, -0.47F, -0.12F, -0.61F)
        // Returns to the start point 19.14,12.94 before close, so the outline ends where it began.
        path.lineTo(19.14F, 12.94F)
        path.close()
        // Second subpath is the round centre, starting at 12,15.6, which is 3.6 below 12,12, and
        // drawn with four curves of that radius.
        path.moveTo(12.0F, 15.6F)
        path.curveToRelative(-1.98F, 0.0F, -3.6F, -1.62F, -3.6F, -3.6F)
        path.reflectiveCurveToRelative(1.62F, -3.6F, 3.6F, -3.6F)
        path.reflectiveCurveToRelative(3.6F, 1.62F, 3.6F, 3.6F)
        path.reflectiveCurveTo(13.98F, 15.6F, 12.0F, 15.6F)
        path.close()
        // Both subpaths go into one node list, so they share a single fill.
        builder.addPath(path.nodes, fill = color)
        vector = builder.build()
        // Stored so later compositions skip the building above.
        settingsIcon = vector
    }

    Icon(vector, "Settings")
}

/**
 * Uses the same build-once caching as captionsSettingsIcon, stored in closeIcon.
 */
internal val captionsCloseIcon: @Composable () -> Unit = {
    var vector: ImageVector? = closeIcon
    if (vector == null) {
        val builder = ImageVector.Builder("Filled.Close", 24.0F.dp, 24.0F.dp, 24.0F, 24.0F)
        val color = SolidColor(Color.Black)
        val path = PathBuilder()
        // Eleven lineTo calls plus close give a twelve-sided outline. Corner points such as
        // 19,6.41 and 17.59,5 sit 1.41 units from 19,5, which sets how wide the arms are.
        path.moveTo(19.0F, 6.41F)
        path.lineTo(17.59F, 5.0F)
        path.lineTo(12.0F, 10.59F)
        path.lineTo(6.41F, 5.0F)
        path.lineTo(5.0F, 6.41F)
        path.lineTo(10.59F, 12.0F)
        path.lineTo(5.0F, 17.59F)
        path.lineTo(6.41F, 19.0F)
        path.lineTo(12.0F, 13.41F)
        path.lineTo(17.59F, 19.0F)
        path.lineTo(19.0F, 17.59F)
        path.lineTo(13.41F, 12.0F)
        path.close()
        builder.addPath(path.nodes, fill = color)
        vector = builder.build()
        // Cached like settingsIcon, so this outline is built only while closeIcon is null.
        closeIcon = vector
    }

    Icon(vector, "Close")
}
