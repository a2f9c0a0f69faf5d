/*
 * Turns an Animator's outcome into a CompletableDeferred: a cancel completes it exceptionally with
 * CancellationException, and a normal end completes it with true.
 */
package app.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import java.util.concurrent.CancellationException

class AnimationResultListener(private val result: kotlinx.coroutines.CompletableDeferred<Boolean>) :
    AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        result.completeExceptionally(CancellationException())
    }

    override fun onAnimationEnd(animation: Animator) {
        // Android also calls onAnimationEnd after a cancel, and complete then has no effect
        // because the deferred is already done.
        try {
            result.complete(true)
        } catch (ignore: IllegalStateException) {
        }
    }
}
