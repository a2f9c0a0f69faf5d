/*
 * Action that shows a fragment's panel only while the fragment is still added. It can bring the
 * view to the front, then animates the content alpha to 1. ShowAnimationListener settles the
 * continuation when the animation ends or is cancelled.
 */
package app.dialog

import android.animation.ValueAnimator
import android.view.View
import animation.Easing
import kotlinx.coroutines.CompletableDeferred

class ShowViewAction(
    private val view: View,
    val fragment: AnimatedFragment,
    val bringToFront: Boolean,
    val continuation: CompletableDeferred<Boolean>?
) : () -> Unit {
    override fun invoke() {
        if (fragment.isAdded) {
            if (bringToFront) {
                view.bringToFront()
            }

            // Starts from the current contentAlpha, so a partly faded panel resumes from its
            // current value. It runs linearly for 175 ms after a 175 ms delay.
            val animator = ValueAnimator.ofFloat(fragment.contentAlpha, 1f)
            animator.startDelay = 175L
            animator.duration = 175L
            animator.interpolator = Easing.LINEAR
            animator.addUpdateListener(PanelAnimatorListener(animator, this))
            animator.addListener(ShowAnimationListener(this))
            animator.start()

            fragment.animator = animator
        }
    }
}
