package app.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Build
import android.view.View
import com.sellerex.id.ui.BaseFragment
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import util.ActivityUtils

class SlideInAnimatorListener(val view: View, val fragment: BaseFragment, val continuation: CompletableDeferred<Boolean>) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        // Cancelling the animation cancels the result instead of completing it with true.
        continuation.cancel(CancellationException())
    }

    override fun onAnimationEnd(animation: Animator) {
        // The dimmer is hidden once the slide ends; if the activity is gone, this is skipped.
        ActivityUtils.getMainActivity(fragment)?.getBodyDimmer()?.setVisibility(View.INVISIBLE)
        if (Build.VERSION.SDK_INT >= 21) {
            view.setElevation(0f)
        }
        // A result that is already set stays.
        continuation.complete(true)
    }
}
