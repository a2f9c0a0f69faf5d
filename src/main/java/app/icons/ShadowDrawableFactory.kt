/*
 * Renders a color-filled rounded rectangle with an inner shadow into a cached bitmap, then wraps
 * it in a NinePatchDrawable whose chunk is built by hand. createShadow first makes sure the bitmap
 * for its exact arguments is in shadowCache, creating it under a lock. It then reads the bitmap
 * back and derives the stretch divisions from the same half-sizes used to size it.
 */
package app.icons

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max
import kotlin.math.roundToInt

object ShadowDrawableFactory {

    /**
     * Holds one entry per distinct argument set; nothing here removes entries.
     */
    val shadowCache = ConcurrentHashMap<ShadowDetails, Bitmap>()

    fun createShadow(res: Resources, color: Int, dx: Float, dy: Float, radius: Float, alpha: Float, cornerRadius: Float): Drawable? {
        // Each half is at least cornerRadius, so the corners stay in the fixed border; e.g.
        // cornerRadius 8, dx 2 and dy 4 give halves of 8 and 8 and an 18x18 bitmap.
        val calculatedDx = max(cornerRadius, dx)
        val calculatedDy = max(cornerRadius, dy)

        val calculatedWidth = 2 * calculatedDx + 2
        val calculatedHeight = 2 * calculatedDy + 2
        val details = ShadowDetails(color, dx, dy, radius, alpha, cornerRadius)

        if (!shadowCache.containsKey(details)) {
            // The unlocked check skips locking once the bitmap is cached; the recheck inside the
            // lock stops two threads from building the same bitmap.
            synchronized(this) {
                if (!shadowCache.containsKey(details)) {
                    val bitmap = Bitmap.createBitmap(calculatedWidth.roundToInt(), calculatedHeight.roundToInt(), Bitmap.Config.ARGB_8888)
                    val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        setColor(color)
                    }
                    val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                    }
                    val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        this.color = Color.BLACK
                        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
                        this.alpha = (alpha * 255f).roundToInt()
                        setShadowLayer(radius, dx, dy, Color.BLACK)
                    }

                    val shadowPath = Path().apply {
                        // Even-odd turns the outset rectangle plus the rounded rectangle into the
                        // band that lies outside the rounded shape.
                        fillType = Path.FillType.EVEN_ODD
                        val w = bitmap.width.toFloat()
                        val h = bitmap.height.toFloat()
                        val imageRect = RectF(0f, 0f, w, h)
                        val overDrawRect = RectF(imageRect).apply { inset(-10f, -10f) }
                        addRect(overDrawRect, Path.Direction.CW)
                        addRoundRect(imageRect, cornerRadius, cornerRadius, Path.Direction.CW)
                    }

                    Canvas(bitmap).apply {
                        drawPaint(bitmapPaint)
                        // Clearing that band leaves a colored rounded rectangle; SRC_ATOP then
                        // paints only onto those remaining pixels, so only the shadow cast inward
                        // from the band shows.
                        drawPath(shadowPath, clearPaint)
                        drawPath(shadowPath, shadowPaint)
                    }

                    shadowCache[details] = bitmap
                }
            }
        }

        return shadowCache[details]?.let { bitmap ->
            val left = calculatedDx.roundToInt()
            val top = calculatedDy.roundToInt()
            // With the 18x18 example, left and top are 8 and right and bottom are 18-8=10, so only
            // the 2-pixel middle strip stretches; the chunk holds 4 bytes and 20 ints, 84 bytes in
            // all.
            val right = calculatedWidth.roundToInt() - calculatedDx.roundToInt()
            val bottom = calculatedHeight.roundToInt() - calculatedDy.roundToInt()

            // nine-patch chunk
            val buffer = ByteBuffer.allocate(84).order(ByteOrder.nativeOrder())
            // was serialized
            buffer.put(1.toByte())
            // divx size
            buffer.put(2.toByte())
            // divy size
            buffer.put(2.toByte())
            // color size
            buffer.put(9.toByte())

            // offsets and padding
            buffer.putInt(0)
            buffer.putInt(0)
            buffer.putInt(0)
            buffer.putInt(0)
            buffer.putInt(0)
            buffer.putInt(0)
            buffer.putInt(0)

            // xdivs
            buffer.putInt(left)
            buffer.putInt(right)

            // ydivs
            buffer.putInt(top)
            buffer.putInt(bottom)

            // color
            buffer.putInt(1)
            buffer.putInt(1)
            buffer.putInt(1)
            buffer.putInt(1)
            buffer.putInt(1)
            buffer.putInt(1)
            buffer.putInt(1)
            buffer.putInt(1)
            buffer.putInt(1)

            // Each call returns a new drawable, but all drawables for equal arguments share the
            // cached bitmap; padding is an empty Rect.
            return NinePatchDrawable(res, bitmap, buffer.array(), Rect(), null)
        } ?: return null
    }

    /**
     * Data-class equality over all six values is what produces cache hits; the floats must match
     * exactly.
     */
    data class ShadowDetails(
        val color: Int,
        val dx: Float,
        val dy: Float,
        val radius: Float,
        val alpha: Float,
        val cornerRadius: Float
    )

}
