package layout

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * The background of the SDK window's head: a solid area inside the head's padding, its top corners
 * rounded while the panel is inset from the top, with the entry's head image over it. The content
 * (colour and image) can be hidden for transparent entries.
 */
class HeadBackgroundDrawable(context: Context) : Drawable() {
    var headPaddingLeft = 0
    var headPaddingTop = 0
    var headPaddingRight = 0
    var headPaddingBottom = 0

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF3A78C8.toInt() }
    private val path = Path()
    var cornerRadius = 0f
        private set
    private var contentVisible = true
    private var image: Drawable? = null
    var isAnimating = false
        private set

    /** Shapes the area for the bounds, inside the head's padding. */
    fun updateShape(bounds: Rect) {
        val area = RectF(
            (bounds.left + headPaddingLeft).toFloat(), (bounds.top + headPaddingTop).toFloat(),
            (bounds.right - headPaddingRight).toFloat(), (bounds.bottom - headPaddingBottom).toFloat()
        )
        val r = cornerRadius
        path.reset()
        path.addRoundRect(area, floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f), Path.Direction.CW)
        image?.setBounds(area.left.toInt(), area.top.toInt(), area.right.toInt(), area.bottom.toInt())
        invalidateSelf()
    }

    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        updateShape(bounds)
    }

    /** The panel's offset from the top shows as the corners' radius. */
    fun setOffset(offset: Float) = setCornerRadius(offset)

    fun setAnimating(animating: Boolean) {
        isAnimating = animating
        invalidateSelf()
    }

    fun setContentVisible(visible: Boolean, animated: Boolean) {
        contentVisible = visible
        invalidateSelf()
    }

    fun setImage(drawable: Drawable?, animated: Boolean) {
        image = drawable
        updateShape(bounds)
    }

    override fun onBoundsChange(bounds: Rect) = updateShape(bounds)

    override fun draw(canvas: Canvas) {
        if (!contentVisible) return
        canvas.drawPath(path, paint)
        image?.draw(canvas)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
