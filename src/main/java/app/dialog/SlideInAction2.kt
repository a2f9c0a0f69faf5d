/*
 * Slides a fragment's view in from its end side (right in LTR, left in RTL) while fading in the
 * main activity's body dimmer, both over 350 ms. Nothing runs once the fragment is no longer
 * added.
 */
package app.dialog

import android.os.Build
import android.view.View
import animation.Easing
import com.sellerex.id.ui.BaseFragment
import util.ActivityUtils

class SlideInAction2(val view: View, val fragment: BaseFragment) : Function0<Unit> {
    operator override fun invoke() {
        if (fragment.isAdded) {
            val mainActivity = ActivityUtils.getMainActivity(fragment)
            if (mainActivity != null) {
                val dimmer = mainActivity.getBodyDimmer()
                if (dimmer != null) {
                    dimmer.setVisibility(View.VISIBLE)
                    // The dimmer is brought to front before the view is, so the view ends up above
                    // the dimmer.
                    dimmer.bringToFront()
                    dimmer.setAlpha(0f)
                    dimmer.animate().setStartDelay(0L).setDuration(350L).setInterpolator(Easing.EASE_IN_OUT).alpha(1f)
                }
            }
            view.bringToFront()
            val isRtl = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
            // Place our view off-screen, to the side, and show it
            view.setTranslationX((if (isRtl) -1f else 1f) * view.getWidth())
            view.setAlpha(1f)
            if (Build.VERSION.SDK_INT >= 21) {
                // Elevation starts at 0, so the rise to 8 in ElevationUpdateListener begins from
                // flat.
                view.setElevation(0f)
            }
            val animator = view.animate().setStartDelay(0L).setDuration(350L).setInterpolator(Easing.EASE_IN_OUT).translationX(0f).setListener(PanelHideListener(this))
            if (Build.VERSION.SDK_INT >= 21) {
                animator.setUpdateListener(ElevationUpdateListener(this))
            }
            animator.start()
        }
    }
}
