/*
 * When the panel-hide animation ends without being cancelled, hides the activity's body dimmer and
 * resets the owner's view elevation to 0.
 */
package app.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Build
import android.view.View
import y.ActivityUtils

class PanelHideListener(private val owner: SlideInAction2) : AnimatorListenerAdapter() {
    private var cancelled: Boolean = false

    override fun onAnimationCancel(animation: Animator) {
        cancelled = true
    }

    override fun onAnimationEnd(animation: Animator) {
        // Android calls onAnimationEnd after a cancel too, so the flag set in onAnimationCancel is
        // what skips the hide for cancelled runs.
        if (!cancelled) {
            ActivityUtils.activityOf(owner.fragment)?.getBodyDimmer()?.visibility = View.INVISIBLE

            if (Build.VERSION.SDK_INT >= 21) {
                owner.view.elevation = 0f
            }
        }
    }
}
