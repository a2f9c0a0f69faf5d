/*
 * Builds a filled background whose top and bottom corners are each rounded by dp(12) or kept
 * square, depending on the row's position.
 */
package app.icons

import android.graphics.drawable.GradientDrawable
import app.util.dp

/** A list row's white background, its corners rounded where it starts or ends its group. */
class RowBackgroundDrawable(position: Position, color: Int = 0xFFFFFFFF.toInt()) : GradientDrawable() {
    enum class Position {
        TOP, MIDDLE, BOTTOM, SINGLE;

        companion object {
            fun of(roundTop: Boolean, roundBottom: Boolean) = when {
                roundTop && roundBottom -> SINGLE
                roundTop -> TOP
                roundBottom -> BOTTOM
                else -> MIDDLE
            }
        }
    }

    init {
        setColor(color)
        val r = dp(12)
        val top = if (position == Position.TOP || position == Position.SINGLE) r else 0f
        val bottom = if (position == Position.BOTTOM || position == Position.SINGLE) r else 0f
        // The radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left, so
        // TOP gives the radius to the first four values and 0 to the last four.
        cornerRadii = floatArrayOf(top, top, top, top, bottom, bottom, bottom, bottom)
    }
}
