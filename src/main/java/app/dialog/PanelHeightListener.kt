/*
 * Calls updateHeadSize whenever the panel's height differs from the last value held in the shared
 * IntRef, then stores the new height. Heights of 600 then 600 call nothing, while 600 then 640
 * calls once.
 */
package app.dialog

import android.animation.ValueAnimator
import android.widget.FrameLayout
import com.sellerex.id.R
import com.sellerex.id.ui.MainActivity
import kotlin.jvm.internal.Ref

class PanelHeightListener(val owner: PanelAnimator, val state: Ref.IntRef) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val p = owner.activity.findViewById<FrameLayout>(R.id.panel)
        val height = p.height
        if (state.element != height) {
            // Update head size
            owner.activity.updateHeadSize()
        }
        state.element = height
    }
}
