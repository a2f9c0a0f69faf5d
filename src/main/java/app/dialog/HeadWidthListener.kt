/*
 * Animator update listener that moves the head view's width from startWidth to the activity's
 * headWidth in step with the animator's fraction. Frames are skipped while headWidth is null.
 */
package app.dialog

import android.animation.ValueAnimator
import android.widget.FrameLayout
import app.util.ActivityUtils
import com.sellerex.id.R

class HeadWidthListener(private val animator : ValueAnimator, private val startWidth : Int, private val owner : PanelLayoutAction) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val act = owner.activity
        val wOpt = act.headWidth
        if (wOpt != null) {
            val w = wOpt as Int
            val head = act.findViewById<FrameLayout>(R.id.head)
            val lp = head.layoutParams
            // For example, start 300, target 240 and fraction 0.5 give 270 before rounding.
            lp.width = ActivityUtils.roundToPixels((w - startWidth) * animator.animatedFraction + startWidth)
            act.findViewById<FrameLayout>(R.id.head).requestLayout()
        }
    }
}
