/*
 * Sets the view to the stored visibility when its animation ends; a cancel does nothing itself,
 * since Android still calls onAnimationEnd after it.
 */
package app.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class VisibilityEndListener(
    private val view: View,
    startAlpha: Float,
    timeDelay: Long,
    private val visibility: Int
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        view.visibility = visibility
    }

    override fun onAnimationCancel(animation: Animator) {}
}
