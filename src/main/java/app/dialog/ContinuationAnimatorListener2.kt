package app.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred

class ContinuationAnimatorListener2(val continuation: CompletableDeferred<Boolean>) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        // Cancelling the animation cancels the result rather than completing it.
        continuation.cancel(CancellationException())
    }

    override fun onAnimationEnd(animation: Animator) {
        // A result that is already set stays.
        continuation.complete(true)
    }
}
