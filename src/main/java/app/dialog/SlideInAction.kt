/*
 * Callable that slides a view into place over 350 ms with ease-in-out, but only while the fragment
 * is still added.
 */
package app.dialog

import android.os.Build
import android.view.View
import animation.Easing
import com.sellerex.id.ui.BaseFragment

class SlideInAction(private val view: View, private val fragment: BaseFragment) :
    Function0<Unit> {
    override fun invoke() {
        if (fragment.isAdded) {
            // Slide in from the start edge, mirrored for right-to-left layouts
            val direction = if (view.layoutDirection == 1) -1.0f else 1.0f
            // An offset is applied only when the view sits at 0, so a slide already under way
            // continues from where it is. Example: a width of 400 gives -200 in left-to-right
            // layouts and +200 in right-to-left ones.
            if (view.translationX == 0f) {
                view.translationX = direction * -0.5f * view.width
            }
            // The view is made opaque at once; only its translation is animated.
            view.alpha = 1.0f

            val animator = view.animate()
                .setStartDelay(0)
                .setDuration(350)
                .setInterpolator(Easing.EASE_IN_OUT)
                .translationX(0f)
                .setListener(null)
            if (Build.VERSION.SDK_INT >= 21) {
                animator.setUpdateListener(null)
            }

            animator.start()
        }
    }
}
