package com.sellerex.id.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/** Used by [ViewAnimator] to trigger layout update when animation ends. */
internal class ViewAnimatorEndListener(
        private val viewAnimator: ViewAnimator
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        viewAnimator.requestLayout() // recompute view size
    }

    /**
     * An Animator calls onAnimationEnd after a cancel, so the layout is still requested.
     */
    override fun onAnimationCancel(animation: Animator?) {
        // no operation
    }

}
