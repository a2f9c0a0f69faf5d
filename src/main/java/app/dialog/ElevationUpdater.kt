/*
 * Lowers the view's elevation from 8 to 0 as the animation fraction goes from 0 to 1; a fraction
 * of 0.5 gives 4.
 */
package app.dialog

import android.animation.ValueAnimator
import android.view.View

class ElevationUpdater(private val view: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.elevation = (1f - animation.animatedFraction) * 8f
    }
}
