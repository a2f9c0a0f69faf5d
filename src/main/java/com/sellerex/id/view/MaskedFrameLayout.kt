/*
 * Clips its children to a mask shape: the mask drawable is rasterised into a view-sized bitmap and
 * drawn over the children with `DST_IN`, so children stay visible only where the mask is opaque.
 * The mask is set directly through `setMask`, or loaded by key through the shared asset service,
 * whose callback then calls `setMask`. The bitmap is rebuilt on `setMask` and on each non-zero
 * size change, and the previous bitmap is recycled each time.
 */
package com.sellerex.id.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import app.image2.AssetLocation
import java.lang.ref.WeakReference

open class MaskedFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    protected var maskDrawable: Drawable? = null
    protected var maskBitmap: Bitmap? = null
    /**
     * `isAntiAlias = false` overrides the constructor flag; the xfermode is attached only while
     * the mask is drawn.
     */
    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = false
        xfermode = null
    }
    protected val xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

    /**
     * Holds the view weakly, so a pending asset load does not keep the layout alive; if the view
     * is gone, the result is dropped.
     */
    private class MaskListener(private val reference: WeakReference<MaskedFrameLayout>) :
        (Drawable, AssetLocation) -> Unit {
        override fun invoke(drawable: Drawable, assetLocation: AssetLocation) {
            val mask = reference.get()
            if (mask != null) {
                mask.setMask(drawable)
            }
        }
    }

    init {
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.MaskedFrameLayout,
            defStyleAttr,
            defStyleRes
        )
            .apply {
                try {
                    getString(R.styleable.MaskedFrameLayout_maskKey)?.let {
                        setMaskKey(it)
                    }
                } finally {
                    recycle()
                }
            }

        // Drawing into its own layer gives `DST_IN` only this view's pixels as the destination.
        setLayerType(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) LAYER_TYPE_HARDWARE
            else LAYER_TYPE_SOFTWARE, null
        )
    }

    protected fun renderMask(maskDrawable: Drawable?): Bitmap? {
        // Returns null before the first measure; the drawable is still kept in `maskDrawable`, so
        // `onSizeChanged` renders it once a size exists.
        return if (maskDrawable != null && measuredWidth > 0 && measuredHeight > 0) {
            val bitmap = Bitmap.createBitmap(
                measuredWidth, measuredHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            maskDrawable.setBounds(0, 0, measuredWidth, measuredHeight)
            maskDrawable.draw(canvas)
            bitmap
        } else {
            null
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // `DST_IN` scales each child pixel by the mask alpha at that point. With no bitmap, the
        // children draw unmasked.
        maskBitmap?.let { mask ->
            paint.xfermode = xfermode
            canvas.drawBitmap(mask, 0f, 0f, paint)
            paint.xfermode = null
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // A zero size keeps the previous bitmap rather than replacing it with null.
        if (w > 0 && h > 0) {
            val bitmap = renderMask(maskDrawable)
            maskBitmap?.let {
                if (!it.isRecycled) {
                    it.recycle()
                }
            }
            maskBitmap = bitmap
        }
    }

    fun setMask(maskDrawable: Drawable?) {
        // `newDrawable` gives a separate instance, so the `setBounds` call in `renderMask` leaves
        // the caller's drawable alone. A drawable without a constant state clears the mask.
        this.maskDrawable = maskDrawable?.constantState?.newDrawable()
        val bitmap = renderMask(this.maskDrawable)
        maskBitmap?.let {
            if (!it.isRecycled) {
                it.recycle()
            }
        }
        maskBitmap = bitmap
        invalidate()
    }

    fun setMaskKey(maskKey: String) {
        val listener = MaskListener(WeakReference(this))
        SupercellId.sharedServices.assets.getDrawable(maskKey, listener)
    }
}
