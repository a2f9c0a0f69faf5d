/*
 * Animates the head height on each frame, from the panel's current height toward
 * activity.headHeight. It also sets the body's bottom margin to the gap between the two; nothing
 * changes while headHeight is null.
 */
package app.dialog

import android.animation.ValueAnimator
import android.widget.FrameLayout
import app.account.ui.ViewUtils
import com.sellerex.id.R
import util.ActivityUtils

class ContentHeightListener(val animator: ValueAnimator, val owner: PanelAnimator) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val headHeight = owner.activity.headHeight
        if (headHeight != null) {
            val headHeightInt = headHeight.toInt()
            val y0 = owner.activity.findViewById<FrameLayout>(R.id.panel).getHeight()
            val y1 = headHeightInt
            // Linear interpolation on a value running from 0 to 1. For panel 1000, head 400 and
            // value 0.5 this gives 1000 + (400 - 1000) * 0.5 = 700 and a body margin of 400 - 700
            // = -300, which reaches 0 at the end.
            val curHeadHeight = ActivityUtils.roundToPixels(
                    y0 + ((y1 - y0) * animator.animatedValue as Float))
            val lp1 = owner.activity.findViewById<FrameLayout>(R.id.head).getLayoutParams()
            lp1.height = curHeadHeight
            owner.activity.findViewById<FrameLayout>(R.id.head).requestLayout()
            val lp2 = ViewUtils.getMarginLayoutParams(
                    owner.activity.findViewById<FrameLayout>(R.id.body))
            lp2?.bottomMargin = headHeightInt - curHeadHeight
            owner.activity.findViewById<FrameLayout>(R.id.body).requestLayout()
        }
    }
}
