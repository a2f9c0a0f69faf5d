/*
 * Callable that fades a view to full opacity over 175 ms after a 175 ms delay, but only while the
 * fragment is still added.
 */
package app.dialog

import android.os.Build
import android.view.View
import animation.Easing
import com.sellerex.id.ui.BaseFragment

class FadeInAction(private val view: View, private val fragment: BaseFragment) :
    Function0<Unit> {
    override fun invoke() {
        if (fragment.isAdded) {
            val animator = view.animate()
                .setStartDelay(175)
                .setDuration(175)
                .setInterpolator(Easing.LINEAR)
                .alpha(1f)
                .setListener(null)
            // Clears any update listener left on the view's shared property animator; this is done
            // only on SDK 21 or newer.
            if (Build.VERSION.SDK_INT >= 21) {
                animator.setUpdateListener(null)
            }

            animator.start()
        }
    }
}
