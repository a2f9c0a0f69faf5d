package app.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class ContinuationAnimatorListener2(val continuation: CancellableContinuation<Boolean>) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        // Cancelling the animation cancels the coroutine rather than resuming it.
        continuation.cancel(CancellationException())
    }

    override fun onAnimationEnd(animation: Animator) {
        // resume throws IllegalStateException if the continuation was already resumed; that is
        // ignored.
        try {
            continuation.resume(true)
        } catch (e: IllegalStateException) {
        }
    }
}
