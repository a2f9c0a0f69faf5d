/*
 * On each animation frame, sets the space's top margin to the animator's current value and
 * reassigns the layout params so the change is laid out again.
 */
package app.dialog

import android.animation.ValueAnimator
import android.view.ViewGroup
import android.widget.Space

class MarginUpdater(
    private val params: ViewGroup.MarginLayoutParams,
    private val space: Space,
    forkFragment: HeadLoggedInLandscapeFragment,
    manageNameVisible: Boolean
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // animatedValue is cast to Int, so the animator must produce Int values.
        params.topMargin = animation.animatedValue as Int
        space.layoutParams = params
    }
}
