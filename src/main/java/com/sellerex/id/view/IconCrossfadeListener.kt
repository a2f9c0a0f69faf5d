/*
 * Shows each animated Drawable value in the icon's image view. The placeholder is used whenever
 * the value is not a Drawable.
 */
package com.sellerex.id.view

import android.animation.ValueAnimator
import android.graphics.drawable.Drawable

internal class IconCrossfadeListener(
        private val placeholder: Drawable,
        private val icon: ProgressBarIcon
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val drawable = animation.animatedValue as? Drawable ?: placeholder
        icon.imageView.setImageDrawable(drawable)
    }

}
