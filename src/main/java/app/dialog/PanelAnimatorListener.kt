package app.dialog

import android.animation.ValueAnimator

/** Writes the fade's current value into the page's content alpha. */
class PanelAnimatorListener(private val animator: ValueAnimator, private val action: ShowViewAction) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        action.fragment.setContentAlpha(animator.animatedValue as Float, action.bringToFront)
    }
}
