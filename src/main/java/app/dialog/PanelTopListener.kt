/*
 * Animator update listener that moves the panel's top margin from startTop to the activity's
 * topInset. On the same fraction, it eases the background's corner radius from startValue to the
 * panel top offset. For example, a fraction of 0.5 puts both values halfway between their start
 * and their target.
 */
package app.dialog

import android.animation.ValueAnimator
import android.widget.FrameLayout
import app.account.ui.ViewUtils
import app.util.ActivityUtils
import com.sellerex.id.R
import com.sellerex.id.ui.MainActivity

class PanelTopListener(private val animator : ValueAnimator, private val startTop : Int, private val startValue : Float, private val owner : PanelLayoutAction) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val act = owner.activity
        val panel = act.findViewById<FrameLayout>(R.id.panel)
        ViewUtils.getMarginLayoutParams(panel)?.topMargin = ActivityUtils.roundToPixels((act.topInset - startTop) * animator.animatedFraction + startTop)
        val bg = act.backgroundDrawable
        bg.setCornerRadius((MainActivity.getPanelTopOffset(act) - startValue)  * animator.animatedFraction + startValue)
        act.findViewById<FrameLayout>(R.id.panel).requestLayout()
    }
}
