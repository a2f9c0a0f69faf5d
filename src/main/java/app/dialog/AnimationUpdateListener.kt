/*
 * Drives a fragment's content alpha frame by frame from a ValueAnimator. Each update derives a
 * value with MathUtils.interpolate from the animator's fraction doubled and startFraction, then
 * clamps it and passes it with the show flag to the fragment.
 */
package app.dialog

import android.animation.ValueAnimator
import kotlinx.coroutines.CompletableDeferred
import math.MathUtils

class AnimationUpdateListener(
    private val animator: ValueAnimator,
    private val startFraction: Float,
    endFraction: Float,
    private val fragment: AnimatedFragment,
    private val show: Boolean,
    private val continuation: CompletableDeferred<Boolean>?
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val contentAlpha =
            MathUtils.interpolate(0f, startFraction, 2 * animator.animatedFraction, startFraction)

        // Clamps to the valid alpha range 0..1: for example, -0.2 becomes 0 and 1.3 becomes 1.
        val fixedAlpha = when {
            contentAlpha.compareTo(0f) < 0 -> 0f
            contentAlpha.compareTo(1f) > 0 -> 1f
            else -> contentAlpha
        }

        fragment.setContentAlpha(fixedAlpha, show)
    }
}
