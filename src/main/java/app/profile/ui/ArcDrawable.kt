/*
 * Draws two semicircles on a circle inset 1 dp inside a 40 dp box. The upper one runs from the
 * left point over the top, and the lower one from the right point under the bottom. setProgress
 * grows both sweeps together from 0 to 180 degrees, and a listener such as ArcAnimationListener
 * calls it and invalidateSelf on each frame.
 */
package app.profile.ui

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.appcompat.widget.h_2
import app.graphics.AlphaColors
import app.util.ActivityUtils

class ArcDrawable : Drawable() {
  var animator: ValueAnimator? = null

  val paint: Paint = Paint().apply {
    isAntiAlias = true
    style = Paint.Style.STROKE
    strokeCap = Paint.Cap.BUTT
    strokeWidth = ActivityUtils.density * 1.0f
    color = h_2.t(-1, 0.18f)
  }

  val upperArc: Path = Path().apply {
    // Starts at a full 180 degree sweep, so the circle is complete until setProgress is first
    // called.
    arcTo(RectF(1.0f * ActivityUtils.density, 1.0f * ActivityUtils.density, 39.0f * ActivityUtils.density, 39.0f * ActivityUtils.density), 180.0f, 180.0f, true)
  }

  val lowerArc: Path = Path().apply {
    arcTo(RectF(1.0f * ActivityUtils.density, 1.0f * ActivityUtils.density, 39.0f * ActivityUtils.density, 39.0f * ActivityUtils.density), 0.0f, 180.0f, true)
  }

  var alphaValue: Int = 255

  fun setProgress(f: Float) {
    upperArc.rewind()
    // The sweep is f × 180. At f = 0.5 the upper arc runs 90 degrees from the left point to the
    // top, and the lower arc from the right point to the bottom.
    upperArc.arcTo(RectF(1.0f * ActivityUtils.density, 1.0f * ActivityUtils.density, 39.0f * ActivityUtils.density, 39.0f * ActivityUtils.density), 180.0f, f * 180.0f, true)
    lowerArc.rewind()
    lowerArc.arcTo(RectF(1.0f * ActivityUtils.density, 1.0f * ActivityUtils.density, 39.0f * ActivityUtils.density, 39.0f * ActivityUtils.density), 0.0f, f * 180.0f, true)
  }

  override fun draw(canvas: Canvas) {
    canvas.drawPath(upperArc, paint)
    canvas.drawPath(lowerArc, paint)
  }

  override fun getIntrinsicHeight(): Int = ActivityUtils.roundToInt(ActivityUtils.dp(40))

  override fun getIntrinsicWidth(): Int = ActivityUtils.roundToInt(ActivityUtils.dp(40))

  override fun setAlpha(alpha: Int) {
    if (alphaValue != alpha) {
      alphaValue = alpha
      // Alpha 255 becomes 45.9 before rounding, the same 0.18 factor as the stroke's starting
      // colour.
      paint.color = AlphaColors.withAlpha(paint.color, ActivityUtils.roundToInt(alpha * 0.18f))
      invalidateSelf()
    }
  }

  override fun getAlpha(): Int = alphaValue

  override fun setColorFilter(colorFilter: ColorFilter?) {
    paint.colorFilter = colorFilter
  }

  @Suppress("OVERRIDE_DEPRECATION")
  override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

  override fun getColorFilter(): ColorFilter? = paint.colorFilter
}
