/*
 * Sets the child to GONE when its animation ends normally. After a cancel, this listener never
 * hides the child, because the flag is never reset.
 */
package com.sellerex.id.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

internal class HideOnAnimationEndListener(
        private val child: View
) : AnimatorListenerAdapter() {

    private var cancelled = false

    override fun onAnimationCancel(animation: Animator?) {
        // a cancelled animation leaves the view visible
        cancelled = true
    }

    override fun onAnimationEnd(animation: Animator) {
        if (!cancelled) {
            child.visibility = View.GONE
        }
    }
}
