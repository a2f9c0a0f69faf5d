package app.dialog

import android.animation.Animator
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class ContinuationAnimatorListener(
    startFraction: Float,
    endFraction: Float,
    fragment: AnimatedFragment,
    show: Boolean,
    private val continuation: CancellableContinuation<Boolean>
) : Animator.AnimatorListener {
    /**
     * Cancelling wakes the coroutine waiting on the animation.
     */
    override fun onAnimationCancel(animation: Animator?) {
        continuation.cancel(CancellationException())
    }

    /**
     * Android calls onAnimationEnd after a cancel as well. A repeated resume throws
     * IllegalStateException, which is ignored.
     */
    override fun onAnimationEnd(animation: Animator?) {
        try {
            continuation.resume(true)
        } catch (ignored: IllegalStateException) {}
    }

    override fun onAnimationRepeat(animation: Animator?) {}

    override fun onAnimationStart(animation: Animator?) {}
}
