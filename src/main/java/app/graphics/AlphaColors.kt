/*
 * Replaces a packed color's alpha (0–255) and keeps its RGB channels.
 */
package app.graphics

import androidx.core.graphics.ColorUtils

object AlphaColors {
    fun withAlpha(color: Int, alpha: Int): Int = ColorUtils.setAlphaComponent(color, alpha)
}
