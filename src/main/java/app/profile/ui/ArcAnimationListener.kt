/*
 * Feeds each frame's value, or 1 when it isn't a Float, into ArcDrawable and redraws it.
 */
package app.profile.ui

import android.animation.ValueAnimator

class ArcAnimationListener(
  val drawable: ArcDrawable
) : ValueAnimator.AnimatorUpdateListener {
  override fun onAnimationUpdate(animator: ValueAnimator) {
    drawable.setProgress((animator.animatedValue as? Float) ?: 1.0f)
    drawable.invalidateSelf()
  }
}
