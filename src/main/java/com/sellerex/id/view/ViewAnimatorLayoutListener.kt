package com.sellerex.id.view

import android.animation.ValueAnimator

/** Requests a layout of [ViewAnimator] on every animation update. */
internal class ViewAnimatorLayoutListener(
        private val viewAnimator: ViewAnimator
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Remeasures on every frame so the size follows the animation.
        viewAnimator.requestLayout()
    }

}
