/*
 * Passes an animator's float value to the check mark as drawing progress and redraws it. Any value
 * that isn't a Float draws the full check.
 */
package com.sellerex.id.view

import android.animation.ValueAnimator

internal class CheckMarkProgressListener(
        private val checkMark: CheckMarkDrawable
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val progress = animation.animatedValue as? Float ?: 1.0f
        checkMark.setProgress(progress)
        checkMark.invalidateSelf()
    }

}
