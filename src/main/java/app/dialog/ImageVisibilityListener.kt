/*
 * Sets the image view to the given visibility when an animation ends.
 */
package app.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.ImageView

class ImageVisibilityListener(
    private val imageView: ImageView,
    startAlpha: Float,
    timeDelay: Long,
    private val visibility: Int
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        imageView.visibility = visibility
    }

    /**
     * A cancel leaves visibility alone; Android still calls onAnimationEnd afterward, and that
     * call applies it.
     */
    override fun onAnimationCancel(animation: Animator) {}
}
