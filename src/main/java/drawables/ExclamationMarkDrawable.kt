/*
 * Draws a warning sign that scales with its bounds. The radius is half the shorter side, and every
 * part of the mark is a fraction of that radius. Alpha and colour filter go to both paints.
 */
package drawables

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/** A warning sign: an orange disc with a white exclamation mark. */
class ExclamationMarkDrawable : Drawable() {
    private val disc = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFF5A623.toInt() }
    private val mark = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt() }

    override fun draw(canvas: Canvas) {
        val b = bounds
        // For 100×60 bounds the radius is 30 px, so the disc stays round and is centred in the
        // box.
        val r = minOf(b.width(), b.height()) / 2f
        val cx = b.exactCenterX()
        val cy = b.exactCenterY()
        canvas.drawCircle(cx, cy, r, disc)
        // The bar runs from 0.55 r above the centre to 0.2 r below it and is 0.24 r wide. With r =
        // 30 that is 22.5 px tall and 7.2 px wide.
        canvas.drawRect(cx - r * 0.12f, cy - r * 0.55f, cx + r * 0.12f, cy + r * 0.2f, mark)
        // The dot's top is at 0.45 r − 0.13 r = 0.32 r below the centre. That leaves a 0.12 r gap
        // under the bar.
        canvas.drawCircle(cx, cy + r * 0.45f, r * 0.13f, mark)
    }

    override fun setAlpha(alpha: Int) {
        disc.alpha = alpha
        mark.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        disc.colorFilter = colorFilter
        mark.colorFilter = colorFilter
    }

    /**
     * The corners outside the disc stay transparent, so the drawable is never fully opaque.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    companion object {
        /**
         * Each call makes a new drawable with its own paints.
         */
        fun create(context: Context): Drawable = ExclamationMarkDrawable()
    }
}
