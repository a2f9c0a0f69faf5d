/*
 * Clips a FrameLayout's children to a rounded rectangle the size of the view. The corner radius is
 * read once from the RoundedFrameLayout styleable at construction. onSizeChanged rebuilds the
 * shared clip path whenever width or height changes, and dispatchDraw applies that path around
 * child drawing. The view's own background is drawn before dispatchDraw, so it is not clipped.
 */
package com.sellerex.id.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.sellerex.id.R
import views.ViewUtils

@SuppressLint("CustomViewStyleable")
internal class RoundedFrameLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val path = Path()
    private val bounds = RectF()
    private val cornerRadius: Float

    init {
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.RoundedFrameLayout,
                defStyleAttr, defStyleRes)
        try {
            // A missing attribute gives 0, which produces square corners.
            cornerRadius = a.getDimension(R.styleable.RoundedFrameLayout_cornerRadius, 0f)
        } finally {
            a.recycle()
        }

        this.setLayerType(ViewUtils.getLayerType(this), null)
    }

    override fun dispatchDraw(canvas: Canvas) {
        val save = canvas.save()
        canvas.clipPath(path)
        super.dispatchDraw(canvas)
        // Restoring to the saved count keeps the clip from affecting anything drawn after the
        // children.
        canvas.restoreToCount(save)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        if (w != oldw || h != oldh) {
            path.reset()
            // Left and top stay 0, so a 200 x 100 px view gets a clip spanning 0..200 by 0..100.
            bounds.right = w.toFloat()
            bounds.bottom = h.toFloat()
            path.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW)
        }
    }
}
