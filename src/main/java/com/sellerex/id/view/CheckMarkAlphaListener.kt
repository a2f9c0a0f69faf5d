/*
 * Feeds an animator's integer value into the check mark's animated alpha, then recolors and
 * redraws it.
 */
package com.sellerex.id.view

import android.animation.ValueAnimator

internal class CheckMarkAlphaListener(
        private val checkMark: CheckMarkDrawable
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Any value that isn't an Int means fully opaque.
        val alpha = animation.animatedValue as? Int ?: 255 // 100%
        checkMark.animatedAlpha = alpha
        checkMark.updateColor()
        checkMark.invalidateSelf()
    }

}
