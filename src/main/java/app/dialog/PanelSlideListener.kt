/*
 * On each frame, moves the panel sideways by the animated value times its width and reapplies the
 * system window insets through the root layout. Example: a value of 0.5 on a 400 px panel gives
 * translationX 200.
 */
package app.dialog

import android.animation.ValueAnimator
import android.view.View
import android.widget.FrameLayout
import com.sellerex.id.R
import com.sellerex.id.view.RootFrameLayout

class PanelSlideListener(private val panel: PanelAnimator) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val act = panel.activity
        val panel = act.findView(R.id.panel) as FrameLayout
        val panelWidth = panel.width

        // The panel is made visible only once it has a measured width, so it never shows at an
        // unplaced position.
        if (panelWidth > 0) {
            (act.findView(R.id.panel) as FrameLayout).visibility = View.VISIBLE
        }

        val panelPosition = (animator.animatedValue as Float) * panelWidth
        (act.findView(R.id.panel) as FrameLayout).translationX = panelPosition
        (act.findView(R.id.root_layout) as RootFrameLayout)
            .propagateSystemWindowInsets.run()
    }
}
