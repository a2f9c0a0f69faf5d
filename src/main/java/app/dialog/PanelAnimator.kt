/*
 * Fades in the dimmer and animates the main activity's panel into place. It uses a horizontal
 * transition on compact or tablet-like screens and a vertical rise otherwise. Each branch sets the
 * panel's starting margin, builds a value animator running from 1 to 0 plus a dimmer alpha
 * animator, and starts them together in one AnimatorSet; the listeners read back into this
 * object's activity. A Ref.IntRef shared with the width or height listener lets them call
 * updateHeadSize only when the panel's size changes during the run.
 */
package app.dialog

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.widget.FrameLayout
import animation.Easing
import app.account.ui.ViewUtils
import app.icons.DeviceUtils
import com.sellerex.id.R
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.view.RootFrameLayout
import kotlin.jvm.internal.Ref
import layout.isSidePanelLayout
import util.ActivityUtils

class PanelAnimator(val activity: MainActivity) : Function0<Unit> {
    operator override fun invoke() {
        // The dimmer is made fully transparent before it is shown, so it appears only through the
        // alpha animation.
        activity.findViewById<View>(R.id.dimmer).alpha = 0f
        activity.findViewById<View>(R.id.dimmer).visibility = View.VISIBLE
        if (ActivityUtils.isCompactScreen(activity.getResources()) || activity.getResources().getBoolean(R.bool.isSortOfATablet)) {
            val lp = ViewUtils.getMarginLayoutParams(activity.findViewById<FrameLayout>(R.id.panel))
            lp?.leftMargin = activity.panelLeftInset
            val backState = activity.backStack.peek()
            // On a tablet-like screen, a top back-stack entry with a custom layout makes the panel
            // as wide as the root layout.
            if (activity.getResources().getBoolean(R.bool.isSortOfATablet) && backState != null && backState.hasCustomLayout()) {
                activity.findViewById<FrameLayout>(R.id.panel).layoutParams.width = activity.findViewById<RootFrameLayout>(R.id.root_layout).width
            }
            activity.findViewById<FrameLayout>(R.id.panel).requestLayout()
            val alphaAnimator = ObjectAnimator.ofFloat(activity.findViewById<View>(R.id.dimmer), "alpha", 0f, 1f)
            alphaAnimator.duration = 500L
            // Runs from 1 to 0 over 500 ms, and PanelSlideListener receives each frame.
            val transitionAnimator = ValueAnimator.ofFloat(1f, 0f)
            transitionAnimator.duration = 500L
            transitionAnimator.interpolator = Easing.EASE_IN_OUT
            transitionAnimator.addUpdateListener(PanelSlideListener(this))

            if (DeviceUtils.usesResourceLayout(activity, "resources")) {
                activity.updateHeadSize()
                // Seeded with the current width, so the listener calls updateHeadSize only once
                // the measured width differs from it.
                val currentPanelSize = Ref.IntRef()
                currentPanelSize.element = activity.findViewById<FrameLayout>(R.id.panel).width

                // Handle changes in panel size while the animation is running
                transitionAnimator.addUpdateListener(PanelWidthListener(this, currentPanelSize))
            } else {
                activity.updateHeadSize()
            }
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(transitionAnimator, alphaAnimator)
            animatorSet.start()
        } else {
            activity.backgroundDrawable.setOffset(MainActivity.getPanelTopOffset(activity))
            // Set initial panel position
            val lp = ViewUtils.getMarginLayoutParams(activity.findViewById<FrameLayout>(R.id.panel))
            // The top margin places the panel below the top inset before any translation is
            // applied.
            lp?.topMargin = activity.topInset
            activity.findViewById<FrameLayout>(R.id.panel).requestLayout()
            val alphaAnimator = ObjectAnimator.ofFloat(activity.findViewById<View>(R.id.dimmer), "alpha", 0f, 1f)
            // The dimmer fades in over 300 ms, faster than the 500 ms panel rise.
            alphaAnimator.duration = 300L
            val animator = ValueAnimator.ofFloat(1f, 0f)
            animator.duration = 500L
            animator.interpolator = Easing.FAST_OUT_SLOW_IN
            // Translates the panel from one full panel height below its place up to 0.
            animator.addUpdateListener(PanelHeightAnimListener(this))
            var animator2: ValueAnimator? = null
            val backState = activity.backStack.peek()
            // For a transparent top entry, the head starts at full panel height and animator2
            // shrinks it after a 150 ms delay. Otherwise (and in the side panel layout, whose head
            // keeps its height and takes its width) the head is sized now and followed as the
            // panel height changes.
            if (backState != null && backState.isTransparent() && !isSidePanelLayout(activity, "resources")) {
                activity.findViewById<FrameLayout>(R.id.head).layoutParams.height = activity.findViewById<FrameLayout>(R.id.panel).height
                activity.findViewById<FrameLayout>(R.id.head).requestLayout()
                animator2 = ValueAnimator.ofFloat(0f, 1f)
                animator2.startDelay = 150L
                animator2.duration = 500L
                animator2.interpolator = Easing.FAST_OUT_SLOW_IN
                animator2.addUpdateListener(ContentHeightListener(animator2, this))
            } else {
                activity.updateHeadSize()
                val currentPanelSize = Ref.IntRef()
                // Seeded with the current height, so PanelHeightListener calls updateHeadSize only
                // after the measured height changes.
                currentPanelSize.element = activity.findViewById<FrameLayout>(R.id.panel).height

                // Handle changes in panel size while the animation is running
                animator.addUpdateListener(PanelHeightListener(this, currentPanelSize))
            }
            val animatorSet = AnimatorSet()
            // animator2 is still null here unless the transparent-entry branch created it.
            animatorSet.playTogether(ActivityUtils.asCollection(animator, alphaAnimator, animator2))
            animatorSet.start()
        }
    }
}
