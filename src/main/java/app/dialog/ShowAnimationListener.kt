package app.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import java.util.concurrent.CancellationException

class ShowAnimationListener(private val action: ShowViewAction) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        action.continuation?.completeExceptionally(CancellationException())
    }

    /**
     * Android also calls onAnimationEnd after onAnimationCancel; a result already set stays.
     */
    override fun onAnimationEnd(animation: Animator) {
        action.continuation?.complete(true)
    }
}
