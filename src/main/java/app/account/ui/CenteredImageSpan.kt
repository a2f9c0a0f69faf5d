/*
 * Image span that centers its drawable vertically on the text: getSize reshapes the line's font
 * metrics around the midpoint of the paint's ascent and descent, and draw shifts the canvas so the
 * drawable sits midway between the line's top and bottom.
 */
package app.account.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

class CenteredImageSpan constructor(drawable: Drawable) : ImageSpan(drawable) {
  override fun getSize(paint: Paint, text: CharSequence?, i: Int, i2: Int, fontMetricsInt: Paint.FontMetricsInt?): Int {
      val drawable = drawable
      val rect = drawable.bounds
      if (fontMetricsInt != null) {
        val fm = paint.fontMetricsInt
        val drHeight = drawable.bounds.height()
        val midHeight = drHeight / 2
        // Example: ascent -40 and descent 10 give centerY -15, so a 30px drawable sets top -30 and
        // bottom 0, ascent max(-40, -30) = -30 and descent min(10, 0) = 0.
        val centerY = (fm.descent + fm.ascent) / 2
        fontMetricsInt.top = centerY - midHeight
        fontMetricsInt.bottom = centerY + midHeight
        fontMetricsInt.ascent = Math.max(fm.ascent, fontMetricsInt.top)
        fontMetricsInt.descent = Math.min(fm.descent, fontMetricsInt.bottom)
      }

      // The reported width is the bounds' right edge, which equals the drawable's width only when
      // its left bound is 0.
      return rect.right
    }

  override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
    canvas.save()
    val drawable = drawable

    val targetHeight = drawable.bounds.height()
    val realBottom = bottom - drawable.bounds.bottom

    // Example: top 0, bottom 50 and bounds 0..30 give realBottom 20 and newBottom 20 - 10 = 10, so
    // the drawable spans 10..40 with equal gaps.
    val newBottom = realBottom - (bottom - top - targetHeight) / 2

    canvas.translate(x, newBottom.toFloat())
    drawable.draw(canvas)
    canvas.restore()
  }

}
