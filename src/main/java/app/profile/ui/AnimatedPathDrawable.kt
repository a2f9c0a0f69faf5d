/*
 * Draws one antialiased 1 dp stroke along the segment from points[0] to points[1]. startAnimation
 * runs a delayed, decelerating 0 to 1 animator that feeds each frame's fraction to updatePath.
 * updatePath rebuilds the path and maps it through matrix, which onBoundsChange sets from the
 * intrinsic box onto the bounds. setAlpha keeps the stroke at 0.18 of the requested alpha, and
 * create builds the horizontal instance.
 */
package app.profile.ui

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.h_2
import app.graphics.AlphaColors
import app.settings.lineToFraction
import app.settings.moveTo
import app.util.ActivityUtils

class AnimatedPathDrawable(
  val points: Array<PointF>
) : Drawable() {

  /**
   * Held so a later startAnimation can cancel the running one; it is null until the first start.
   */
  var animator: ValueAnimator? = null

  val paint: Paint = Paint().apply {
    isAntiAlias = true
    style = Paint.Style.STROKE
    strokeCap = Paint.Cap.BUTT
    strokeWidth = ActivityUtils.density * 1f
    color = h_2.t(Color.WHITE, 0.18f)
  }

  /**
   * Built from the raw points without matrix, so until the first updatePath the full segment is
   * drawn in unscaled coordinates.
   */
  val path: Path = Path().apply {
    moveTo(points[0].x, points[0].y)
    lineTo(points[1].x, points[1].y)
  }

  val matrix = Matrix()

  var alphaValue = 255

  fun startAnimation() {
    // Cancelling first keeps two animators from writing the same path at once.
    animator?.cancel()
    animator = null

    // Resets the path to fraction 0 before the 400 ms delay, so the delay shows the start state
    // rather than the last frame drawn.
    updatePath(0.0F)
    invalidateSelf()

    val animator =
      ValueAnimator.ofFloat(
        0.0F,
        1.0F
      ).apply {
        interpolator = DecelerateInterpolator()
        startDelay = 400L
        duration = 660L

        addUpdateListener {
          // Falls back to fraction 1 if the animated value isn't a Float.
          updatePath(
            (it.animatedValue as? Float) ?: 1.0F
          )

          invalidateSelf()
        }
      }

    animator.start()
    this.animator = animator
  }

  override fun onBoundsChange(bounds: Rect) {
    // FILL scales each axis on its own: with a 40 by 40 intrinsic size and 80 by 40 bounds, x
    // doubles and y stays.
    matrix.setRectToRect(
      RectF(
        0.0F,
        0.0F,
        intrinsicWidth.toFloat(),
        intrinsicHeight.toFloat()
      ),
      RectF(bounds),
      Matrix.ScaleToFit.FILL
    )
  }

  /**
   * The transform comes last, so the points stay in intrinsic coordinates until they are mapped
   * onto the bounds.
   */
  fun updatePath(f: Float) {
    path.rewind()
    path.moveTo(points[0])
    path.lineToFraction(points[0], points[1], f)
    path.transform(matrix)
  }

  override fun draw(canvas: Canvas) {
    canvas.drawPath(path, paint)
  }

  override fun getIntrinsicHeight() = ActivityUtils.roundToInt(ActivityUtils.dp(40))

  override fun getIntrinsicWidth() = ActivityUtils.roundToInt(ActivityUtils.dp(40))

  override fun setAlpha(alpha: Int) {
    if (alphaValue != alpha) {
      alphaValue = alpha

      // Alpha 255 gives 255 × 0.18 = 45.9 before rounding.
      paint.color = AlphaColors.withAlpha(paint.color, ActivityUtils.roundToInt(alpha * 0.18F))

      invalidateSelf()
    }
  }

  override fun getAlpha() = alphaValue

  override fun setColorFilter(colorFilter: ColorFilter?) {
    paint.colorFilter = colorFilter
  }

  override fun getColorFilter(): ColorFilter? = paint.colorFilter

  @Suppress("OVERRIDE_DEPRECATION")
  override fun getOpacity() = PixelFormat.TRANSLUCENT

  companion object {
    @JvmStatic
    fun create(): AnimatedPathDrawable {
      // A horizontal segment across the full 40 × density width at height 20 × density, the
      // vertical middle of the box.
      return AnimatedPathDrawable(
        arrayOf(
          PointF(
            0.0F * ActivityUtils.density,
            ActivityUtils.density * 20.0F
          ),
          PointF(
            40f * ActivityUtils.density,
            ActivityUtils.density * 20.0F
          )
        )
      )
    }
  }
}
