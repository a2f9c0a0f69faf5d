package app.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume

class ShowAnimationListener(private val action: ShowViewAction) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator?) {
        action.continuation?.cancel(CancellationException())
    }

    /**
     * Android also calls onAnimationEnd after onAnimationCancel. A second resume throws
     * IllegalStateException, which is swallowed here.
     */
    override fun onAnimationEnd(animation: Animator?) {
        try {
            action.continuation?.resume(true)
        } catch (ignored: IllegalStateException) {}
    }
}
