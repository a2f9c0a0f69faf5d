/*
 * Animator update listener that moves the head view's height from startHeight to the activity's
 * headHeight in step with the animator's fraction. Frames are skipped while headHeight is null.
 */
package app.dialog

import android.animation.ValueAnimator
import android.widget.FrameLayout
import app.util.ActivityUtils
import com.sellerex.id.R

class HeadHeightListener(private val animator : ValueAnimator, private val startHeight : Int, private val owner : PanelLayoutAction) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val act = owner.activity
        val hOpt = act.headHeight
        if (hOpt != null) {
            val h = hOpt as Int
            val head = act.findViewById<FrameLayout>(R.id.head)
            val lp = head.layoutParams
            // Linear interpolation: for example, start 100, target 200 and fraction 0.25 give 125
            // before rounding to pixels.
            lp.height = ActivityUtils.roundToPixels((h - startHeight) * animator.animatedFraction + startHeight)
            act.findViewById<FrameLayout>(R.id.head).requestLayout()
        }
    }
}
