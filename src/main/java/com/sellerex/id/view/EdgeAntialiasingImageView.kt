/*
 * Draws a BitmapDrawable through a BitmapShader onto an antialiased rectangle inset by 1 dp on
 * each side; the image is scaled to cover the rectangle and centred. The shader is rebuilt
 * whenever setImageDrawable gets a new drawable, and onDraw recomputes the matrix from the current
 * size on every draw. Other drawable types draw nothing.
 */
package com.sellerex.id.view

import android.content.Context
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.util.dp

// supports only for cropping the center and for drawables of type BitmapDrawable
class EdgeAntialiasingImageView : AppCompatImageView {
    val paint = Paint()
    var shader: BitmapShader? = null
    val shaderMatrix = Matrix()

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Antialiasing softens the rectangle edges, and filtering smooths the scaled bitmap.
        paint.apply {
            isAntiAlias = true
            isFilterBitmap = true
        }
        shader = (drawable as? BitmapDrawable)?.let { BitmapShader(it.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) }
    }

    /**
     * The parent onDraw is not called, so this shader rectangle is the only thing drawn.
     */
    override fun onDraw(canvas: Canvas?) {
        (drawable as? BitmapDrawable)?.let {
            shader?.let { shader ->
                val w = (width - 2.dp).toFloat()
                val h = (height - 2.dp).toFloat()

                val bm = it.bitmap
                shaderMatrix.reset()
                // Scales so the bitmap covers the rectangle and centres the overflow: for a 200 by
                // 100 rectangle and a 100 by 100 bitmap, the else branch gives scale 2 and shifts
                // the image up 50, trimming its top and bottom.
                if (bm.width * h > bm.height * w) {
                    val scale = h / bm.height
                    shaderMatrix.setScale(scale, scale)
                    shaderMatrix.postTranslate((w - scale * bm.width) * 0.5f, 0f)
                } else {
                    val scale = w / bm.width
                    shaderMatrix.setScale(scale, scale)
                    shaderMatrix.postTranslate(0f, (h - scale * bm.height) * 0.5f)
                }
                shader.setLocalMatrix(shaderMatrix)
                paint.shader = shader

                canvas?.save()
                // Shifts by 1 dp so the inset rectangle sits centred in the view.
                canvas?.translate(1.dp.toFloat(), 1.dp.toFloat())
                canvas?.drawRect(0f, 0f, w, h, paint)
                canvas?.restore()
            }
        }
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        shader = (drawable as? BitmapDrawable)?.let { BitmapShader(it.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) }
    }
}
