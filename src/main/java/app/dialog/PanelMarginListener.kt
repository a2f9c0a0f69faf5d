/*
 * Animator update listener that moves the panel's left margin from startMargin to the activity's
 * panelLeftInset in step with the animator's fraction. For example, 0 to 40 at fraction 0.5 gives
 * 20. A panel without margin layout parameters is left unchanged.
 */
package app.dialog

import android.animation.ValueAnimator
import android.widget.FrameLayout
import app.account.ui.ViewUtils
import app.util.ActivityUtils
import com.sellerex.id.R

class PanelMarginListener(private val animator : ValueAnimator, private val startMargin : Int, private val owner : PanelLayoutAction) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val act = owner.activity
        val panel = act.findViewById<FrameLayout>(R.id.panel)
        ViewUtils.getMarginLayoutParams(panel)?.leftMargin = ActivityUtils.roundToPixels((act.panelLeftInset - startMargin) * animator.animatedFraction + startMargin)
        act.findViewById<FrameLayout>(R.id.panel).requestLayout()
    }
}
