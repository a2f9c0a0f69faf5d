/*
 * Width counterpart of PanelHeightListener: it calls updateHeadSize when the panel's width differs
 * from the value in the shared IntRef, then stores the current width for the next frame.
 */
package app.dialog

import android.animation.ValueAnimator
import android.widget.FrameLayout
import com.sellerex.id.R
import com.sellerex.id.ui.MainActivity
import kotlin.jvm.internal.Ref

class PanelWidthListener(val owner: PanelAnimator, val state: Ref.IntRef) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val p = owner.activity.findViewById<FrameLayout>(R.id.panel)
        val width = p.width
        if (state.element != width) {
            // Update head size
            owner.activity.updateHeadSize()
        }
        state.element = width
    }
}
