/*
 * Bridges an Animator's lifecycle to a CompletableDeferred. A cancel completes it exceptionally
 * with CancellationException, and an end completes it with true. A coroutine awaiting it can
 * therefore tell whether the animation finished or was cut short.
 */
package app.dialog

import android.animation.Animator
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred

class ContinuationAnimatorListener(
    startFraction: Float,
    endFraction: Float,
    fragment: AnimatedFragment,
    show: Boolean,
    private val continuation: CompletableDeferred<Boolean>
) : Animator.AnimatorListener {
    override fun onAnimationCancel(animation: Animator) {
        continuation.completeExceptionally(CancellationException())
    }

    /**
     * Android calls onAnimationEnd after a cancel as well; a result that is already set stays.
     */
    override fun onAnimationEnd(animation: Animator) {
        continuation.complete(true)
    }

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {}
}
