/*
 * Draws a check-mark stroke of two segments, tinted by a color state list, which can be drawn
 * partly from its start point. setProgress rebuilds the path: the first 32% of progress draws the
 * first segment and the rest draws the second. The paint's alpha combines the drawable's alpha,
 * the animated alpha set by listeners and the state color's own alpha. updateColor must run after
 * any of these changes, and the caller must invalidate afterwards. Until setProgress is called,
 * the full check is drawn in the default color.
 */
package com.sellerex.id.view

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import app.settings.lineToFraction
import app.settings.moveTo
import app.util.density
import app.util.dp
import app.util.pxI
import com.sellerex.id.R

class CheckMarkDrawable(
        context: Context
) : Drawable() {

    private val colorStateList: ColorStateList
    private var currentColor: Int
    private var alpha: Int
    var animatedAlpha: Int
    var checked: Boolean

    private val paint: Paint
    private val points: Array<PointF>
    private val path: Path

    var animator: ValueAnimator? = null

    val alphaValue: Int get() = alpha

    fun updateColor() {
        // Dividing by 255*255 keeps the product of three 0–255 factors in range. For example,
        // alpha 255, animatedAlpha 128 and an opaque color give 255*128*255/65025 = 128.
        val alphaVal = (alpha * animatedAlpha * Color.alpha(currentColor)) / (255 * 255)

        paint.color = ColorUtils.setAlphaComponent(currentColor, alphaVal)
    }

    fun setProgress(progress: Float) {

        // At progress 0.5, first is 1 and second is 0.18/0.68 ≈ 0.26. At progress 0.16, first is
        // 0.5 and second clamps to 0.
        val first = interpolatedProgress(progress, 0.32f)
        val second = interpolatedProgress(progress - 0.32f, 0.68f)

        val p0 = points[0]
        val p1 = points[1]
        val p2 = points[2]

        // Each call rebuilds the path from scratch.
        path.rewind()
        path.moveTo(p0 /* the start point */)
        path.lineToFraction(p0, p1 /* the end point */, first)

        // The second segment is left out while progress is at or below 0.32.
        if (second > 0) {
            path.lineToFraction(p1 /* the start point */, p2 /* the end point */, second)
        }
    }

    /**
     * Clamps input/duration to the range 0..1.
     */
    private fun interpolatedProgress(input: Float, duration: Float): Float {
        return when {
            input / duration < 0 -> 0f
            input / duration > 1 -> 1f
            else -> input / duration
        }
    }

    override fun draw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }

    override fun getIntrinsicWidth(): Int = 38.dp.pxI
    override fun getIntrinsicHeight(): Int = 38.dp.pxI

    /**
     * Returns true only when the resolved color changes, so the framework knows to redraw. This
     * method does not invalidate by itself.
     */
    override fun onStateChange(state: IntArray?): Boolean {
        val color = colorStateList.getColorForState(state, colorStateList.defaultColor)
        if (currentColor != color) {
            currentColor = color
            updateColor()
            return true
        }
        return false
    }

    override fun isStateful(): Boolean = true // just because of the colors

    /**
     * Setting the same value again is ignored.
     */
    override fun setAlpha(alpha: Int) {
        if (this.alpha != alpha) {
            this.alpha = alpha
            updateColor()
            invalidateSelf()
        }
    }

    override fun setColorFilter(cf: ColorFilter?) {
        paint.colorFilter = cf
    }

    override fun getAlpha() = alpha
    override fun getOpacity() = PixelFormat.TRANSLUCENT
    override fun getColorFilter() = paint.colorFilter

    init {
        val resolvedStateList = ContextCompat.getColorStateList(context, R.color.black_disableable)
        // Opaque black is used if the resource cannot be resolved.
        colorStateList = resolvedStateList ?: ColorStateList.valueOf(Color.BLACK)

        paint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.BUTT
            strokeWidth = density * 3f
            color = colorStateList.defaultColor
        }

        // The start, corner and end of the check, scaled by density.
        points = arrayOf(
                PointF(10f * density, 19.122305f * density),
                PointF(16.517258f * density, 25.639563f * density),
                PointF(29.350254f * density, 13.0f * density)
        )

        // The initial path holds the whole check, the same shape that progress 1 gives.
        path = Path().apply {
            val startPoint = points[0]
            moveTo(startPoint.x, startPoint.y)

            val middlePoint = points[1]
            lineTo(middlePoint.x, middlePoint.y)

            val endPoint = points[2]
            lineTo(endPoint.x, endPoint.y)
        }

        currentColor = colorStateList.defaultColor
        // Both alpha factors start at full opacity, so only the color's alpha applies at first.
        alpha = 255 // 100%
        animatedAlpha = 255 // 100%
        checked = true
    }
}
