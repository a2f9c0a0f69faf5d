/*
 * Draws a white two-stroke check mark whose drawn length and scale come from setProgress. Its
 * alpha is alphaValue times progressValue. Each frame, a listener calls setProgress, sets
 * progressValue, then calls updatePaintColor and invalidateSelf.
 */
package app.profile.ui

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import app.graphics.AlphaColors
import app.settings.lineTo
import app.settings.lineToFraction
import app.settings.moveTo
import app.util.ActivityUtils

class CheckmarkDrawable : Drawable() {
  var animator: ValueAnimator? = null

  val paint: Paint = Paint().apply {
    isAntiAlias = true
    style = Paint.Style.STROKE
    strokeCap = Paint.Cap.BUTT
    strokeWidth = 3.0f * ActivityUtils.density
    color = -1
  }

  /**
   * The coordinates are in pixels inside the 40 dp box, and points[1] is the corner where the two
   * strokes meet.
   */
  val points: Array<PointF> = arrayOf(
    PointF(11.0f * ActivityUtils.density, 20.122305f * ActivityUtils.density),
    PointF(17.517258f * ActivityUtils.density, 26.639563f * ActivityUtils.density),
    PointF(30.350254f * ActivityUtils.density, 14.0f * ActivityUtils.density)
  )

  val path: Path = Path().apply {
    moveTo(points[0])
    lineTo(points[1])
    lineTo(points[2])
  }

  val matrix = Matrix()

  var alphaValue: Int = 255

  var progressValue: Float = 1.0f

  fun updatePaintColor() {
    // Alpha 255 at progressValue 0.5 gives 127.5 before rounding; both setAlpha and the listener
    // go through here.
    paint.color = AlphaColors.withAlpha(paint.color, ActivityUtils.roundToInt(alphaValue * progressValue))
  }

  // The first 32% of the progress draws the short stroke, the rest the long one.
  fun setProgress(f: Float) {
    // The clamps make f2 reach 1 at f = 0.32 and make f4 run from 0 to 1 over the remaining 0.68.
    // For example, at f = 0.5, f2 = 1 and f4 ≈ 0.26.
    var f2 = f / 0.32f
    if (f2.compareTo(0.0f) < 0) {
      f2 = 0.0f
    } else if (f2.compareTo(1.0f) > 0) {
      f2 = 1.0f
    }
    var f4 = (f - 0.32f) / 0.68f
    if (f4.compareTo(0.0f) < 0) {
      f4 = 0.0f
    } else if (f4.compareTo(1.0f) > 0) {
      f4 = 1.0f
    }
    path.rewind()
    path.moveTo(points[0])
    path.lineToFraction(points[0], points[1], f2)
    // Skipped until f passes 0.32, so no second segment is started early.
    if (f4 > 0.0f) {
      path.lineToFraction(points[1], points[2], f4)
    }
    // The scale is 2 − f about the box centre. At f = 0 the mark is doubled with a 6 dp stroke,
    // and at f = 1 it is normal size with a 3 dp stroke.
    val f5 = 2.0f - f
    paint.strokeWidth = 3.0f * ActivityUtils.density * f5
    matrix.setScale(f5, f5, intrinsicWidth * 0.5f, intrinsicHeight * 0.5f)
    path.transform(matrix)
  }

  override fun draw(canvas: Canvas) {
    canvas.drawPath(path, paint)
  }

  override fun getIntrinsicHeight(): Int = ActivityUtils.roundToInt(ActivityUtils.dp(40))

  override fun getIntrinsicWidth(): Int = ActivityUtils.roundToInt(ActivityUtils.dp(40))

  override fun setAlpha(alpha: Int) {
    if (alphaValue != alpha) {
      alphaValue = alpha
      updatePaintColor()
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
