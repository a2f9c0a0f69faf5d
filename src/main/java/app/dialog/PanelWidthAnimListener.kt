/*
 * Sets the panel's width on each frame by linear interpolation on the fraction of the animator
 * passed to the constructor. For example, start 300 and end 500 at fraction 0.5 give 400; the
 * animation parameter is not read.
 */
package app.dialog

import android.animation.ValueAnimator
import android.widget.FrameLayout
import com.sellerex.id.R
import util.ActivityUtils

class PanelWidthAnimListener(val animator: ValueAnimator, val owner: PanelLayoutAction, val startWidth: Int, val endWidth: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val p = owner.activity.findViewById<FrameLayout>(R.id.panel)
        var lp = p.getLayoutParams()
        lp.width = ActivityUtils.roundToPixels(
                (startWidth
                        + (endWidth - startWidth) * animator.getAnimatedFraction()) as Float)
        owner.activity.findViewById<FrameLayout>(R.id.panel).requestLayout()
    }
}
