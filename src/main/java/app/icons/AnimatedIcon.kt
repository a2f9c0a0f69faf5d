/*
 * Carries an icon's bitmaps and geometry for an animation; animationPosition, the only mutable
 * field, is what interpolatePosition passes with endX and startX to MathUtils.interpolate.
 */
package app.icons

import android.graphics.Bitmap
import app.util.MathUtils

data class AnimatedIcon(
    val image: Bitmap?,
    val large: Boolean,
    val shadowImage: Bitmap?,
    val shadowOffset: Float,
    val scale: Float,
    val startX: Float,
    val endX: Float,
    val y: Float,
    val duration: Long,
    var animationPosition: Float
) {
    fun interpolatePosition(): Float {
        return MathUtils.interpolate(endX, startX, animationPosition, startX)
    }
}
