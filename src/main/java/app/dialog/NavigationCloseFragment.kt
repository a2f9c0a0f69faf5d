/*
 * Navigation bar with only a close button, shown with a custom entrance. animateInView collapses
 * the button to zero scale and, after layout, hands it to DelayedSpringLauncher with a duration of
 * 500 ms on tablets and 300 ms otherwise. onViewCreated registers the button as the only target
 * view before calling the base class.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import app.account.ui.DelayedSpringLauncher
import app.account.ui.runAfterLayout
import com.sellerex.id.R
import util.ActivityUtils

class NavigationCloseFragment : AnimatedFragment() {

    override fun animateInView(view: View) {
        // Without a close button there is nothing to animate.
        val targetView: View = closeButton ?: return

        val duration =
            if (ActivityUtils.isTablet(resources)) 500L
            else 300L

        // Zero scale is applied immediately, so the button stays invisible until the launcher runs
        // after layout.
        targetView.scaleY = 0f
        targetView.scaleX = 0f
        targetView.runAfterLayout(DelayedSpringLauncher(targetView, duration))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_navigation_light, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        targetViews = listOfNotNull(closeButton)

        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Narrows the type to ImageButton. It is null whenever the view is absent.
     */
    override val closeButton: ImageButton?
        get() = view?.findViewById(R.id.navigation_close_button)

    companion object {
        init {
            setOf(R.id.navigation_close_button)
        }
    }
}
