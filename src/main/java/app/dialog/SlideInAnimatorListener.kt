package app.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Build
import android.view.View
import com.sellerex.id.ui.BaseFragment
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import util.ActivityUtils

class SlideInAnimatorListener(val view: View, val fragment: BaseFragment, val continuation: CancellableContinuation<Boolean>) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        // Cancelling the animation cancels the awaiting coroutine instead of resuming it with
        // true.
        continuation.cancel(CancellationException())
    }

    override fun onAnimationEnd(animation: Animator) {
        // The dimmer is hidden once the slide ends; if the activity is gone, this is skipped.
        ActivityUtils.getMainActivity(fragment)?.bodyDimmer?.setVisibility(View.INVISIBLE)
        if (Build.VERSION.SDK_INT >= 21) {
            view.setElevation(0f)
        }
        // resume throws IllegalStateException if the continuation was already resumed; that is
        // ignored.
        try {
            continuation.resume(true)
        } catch (e: IllegalStateException) {
        }
    }
}
