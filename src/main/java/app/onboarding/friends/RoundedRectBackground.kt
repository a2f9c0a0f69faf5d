/*
 * Draws a white panel over a gray border. With rounded corners the gray shows as a 1dp outline
 * ring; with square corners the white fill stops 2dp short of the bottom, so the gray shows only
 * as a bottom strip. Both paths are rebuilt whenever the bounds or the radius change, and draw
 * only paints them.
 */
package app.onboarding.friends

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.sellerex.id.R
import compat.resolveColor
import app.util.dpToPx
import util.roundToPx

class RoundedRectBackground(context: Context) : Drawable() {
    /**
     * The paths are rebuilt and the drawable redrawn only when the radius actually changes.
     */
    var cornerRadius: Float = 0f
        set(radius) {
            if (field != radius) {
                field = radius
                updatePath(bounds)
                invalidateSelf()
            }
        }

    private val whitePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.resolveColor(R.color.white)
    }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.resolveColor(R.color.gray91)
    }
    private val contentPath = Path()
    private val outlinePath = Path()

    /**
     * Alpha and color filters are ignored; the drawable reports itself as opaque unless its corners
     * are rounded.
     */
    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    /**
     * Rounded corners leave the corner pixels unpainted, so the drawable is opaque only when the
     * radius is zero.
     */
    override fun getOpacity() = if (cornerRadius > 0) PixelFormat.TRANSLUCENT else PixelFormat.OPAQUE

    private fun updatePath(bounds: Rect) {
        contentPath.reset()
        outlinePath.reset()
        RectF(bounds).apply {
            if (cornerRadius > 0) {
                // The white fill is inset 1dp on every side so the outline path shows around it.
                inset(1.dpToPx().toFloat(), 1.dpToPx().toFloat())

                // The inner radius is 1dp smaller so the fill follows the outer curve; for
                // example, a 1dp outer radius gives 0 and a plain rectangle.
                cornerRadius.minus(1.dpToPx()).let { cornerRadius ->
                    if (cornerRadius > 0) {
                        contentPath.addRoundRect(this, cornerRadius, cornerRadius, Path.Direction.CW)
                    } else {
                        contentPath.addRect(this, Path.Direction.CW)
                    }
                }

                outlinePath.addRoundRect(RectF(bounds), cornerRadius, cornerRadius, Path.Direction.CW)
            } else {
                // With square corners the fill is shortened only at the bottom, so the gray shows
                // as a bottom line.
                bottom -= 2.dpToPx().roundToPx().toFloat()

                contentPath.addRect(this, Path.Direction.CW)
                outlinePath.addRect(RectF(bounds), Path.Direction.CW)
            }
        }
    }

    /**
     * The border is drawn first, and the white fill on top leaves only its uncovered margin
     * visible.
     */
    override fun draw(canvas: Canvas) {
        canvas.drawPath(outlinePath, borderPaint)
        canvas.drawPath(contentPath, whitePaint)
    }

    override fun onBoundsChange(bounds: Rect?) {
        // A null bounds leaves the existing paths unchanged.
        if (bounds == null) {
            return
        }
        updatePath(bounds)
    }
}
