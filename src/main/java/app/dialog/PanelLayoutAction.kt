package app.dialog

import android.animation.ValueAnimator
import android.widget.FrameLayout
import animation.Easing
import app.account.ui.ViewUtils
import com.sellerex.id.R
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.view.RootFrameLayout
import layout.isSidePanelLayout

/**
 * Runs when the panel's layout changes (another back stack entry): moves the panel's margin and
 * the head's size from where they are to where the current entry wants them.
 */
class PanelLayoutAction(val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        val panel = activity.findViewById<FrameLayout>(R.id.panel)
        val head = activity.findViewById<FrameLayout>(R.id.head)
        val margins = ViewUtils.getMarginLayoutParams(panel)
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 300L
        animator.interpolator = Easing.FAST_OUT_SLOW_IN
        if (isSidePanelLayout(activity, "resources")) {
            animator.addUpdateListener(PanelMarginListener(animator, margins?.leftMargin ?: 0, this))
            animator.addUpdateListener(HeadWidthListener(animator, head.width, this))
        } else {
            animator.addUpdateListener(PanelTopListener(animator, margins?.topMargin ?: 0, activity.backgroundDrawable.cornerRadius, this))
            animator.addUpdateListener(HeadHeightListener(animator, head.height, this))
        }
        // On tablet-like screens an entry with its own layout takes the whole width.
        val entry = activity.backStack.peek()
        if (activity.resources.getBoolean(R.bool.isSortOfATablet) && entry != null && entry.hasCustomLayout()) {
            val root = activity.findViewById<RootFrameLayout>(R.id.root_layout)
            animator.addUpdateListener(PanelWidthAnimListener(animator, this, panel.width, root.width))
        }
        animator.start()
    }
}
