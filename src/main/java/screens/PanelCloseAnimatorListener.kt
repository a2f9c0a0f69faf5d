package screens

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import com.sellerex.id.ui.MainActivity

/**
 * Finishes the SDK window once its panel has moved out and the dimmer has faded (slide and alpha
 * are the two animators of the closing set).
 */
class PanelCloseAnimatorListener(private val activity: MainActivity, private val slide: ValueAnimator, private val alpha: ValueAnimator) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        activity.finish()
    }
}
