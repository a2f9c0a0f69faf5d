/*
 * Each frame passes the decelerated value to setProgress for the shape. It stores the raw value in
 * progressValue before calling updatePaintColor, so the fade follows linear time.
 */
package app.profile.ui

import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator

class CheckmarkAnimationListener(
  val drawable: CheckmarkDrawable,
  val interpolator: DecelerateInterpolator
) : ValueAnimator.AnimatorUpdateListener {
  override fun onAnimationUpdate(animator: ValueAnimator) {
    val value = (animator.animatedValue as? Float) ?: 1f

    drawable.setProgress(interpolator.getInterpolation(value))
    drawable.progressValue = value
    drawable.updatePaintColor()
    drawable.invalidateSelf()
  }
}
