/*
 * Moves the panel up as the value falls from 1 to 0; for example, height 800 at value 0.25 gives
 * translationY 200. The panel is shown once it has a measured height, and insets are propagated
 * again on every frame.
 */
package app.dialog

import android.animation.ValueAnimator
import android.view.View
import android.widget.FrameLayout
import com.sellerex.id.R
import com.sellerex.id.view.RootFrameLayout

class PanelHeightAnimListener(val owner: PanelAnimator) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val panel = owner.activity.findViewById<FrameLayout>(R.id.panel)
        val top = panel.height
        if (top > 0) {
            owner.activity.findViewById<FrameLayout>(R.id.panel).visibility = View.VISIBLE
        }
        owner.activity.findViewById<FrameLayout>(R.id.panel).translationY = top * animator.animatedValue as Float
        owner.activity.findViewById<RootFrameLayout>(R.id.root_layout).propagateSystemWindowInsets.run()
    }
}
