/*
 * Raises the owner's view elevation linearly from 0 at the start of the animation to 8 at its end.
 */
package app.dialog

import android.animation.ValueAnimator

class ElevationUpdateListener(val owner: SlideInAction2) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val view = owner.view
        view.elevation = animator.animatedFraction * 8f
    }
}
