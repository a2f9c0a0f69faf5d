/*
 * Navigation header whose close button springs in after layout. The companion registers the close
 * button id in ViewIdRegistry, which AnimatedFragment reads into keepVisibleIds. onViewCreated
 * collects the target views from the close button before calling super, and closeButton resolves
 * through an id cache that is cleared on destroy.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import app.account.ui.DelayedSpringLauncher
import app.account.ui.ViewUtils
import com.sellerex.id.R
import y.ActivityUtils

class NavigationFragment : AnimatedFragment() {
    private var viewCache: HashMap<Int, View?>? = null

    override fun animateInView(view: View) {
        // Without a close button there is nothing to animate in.
        val closeButton = closeButton ?: return

        // The spring waits 500 ms on tablets and 300 ms on other devices.
        val delay: Long = if (ActivityUtils.isTablet(resources)) 500 else 300

        // Scale starts at zero so that DelayedSpringLauncher can grow the button from nothing once
        // layout has run.
        closeButton.scaleY = 0f
        closeButton.scaleX = 0f

        ViewUtils.runAfterLayout(closeButton, DelayedSpringLauncher(closeButton, delay))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_navigation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set before super.onViewCreated, so targetViews is already filled when the base class
        // code runs.
        val views = ActivityUtils.collectViews(closeButton)
        setTargetViews(views)
        super.onViewCreated(view, savedInstanceState)

    }

    override val closeButton: View?
        get() {
            val id = R.id.navigation_close_button
            if (viewCache == null) {
                viewCache = HashMap()
            }
            var cachedView = viewCache!![id]
            if (cachedView == null) {
                val rootView = this.view ?: return null
                cachedView = rootView.findViewById(id)
                viewCache!![id] = cachedView
            }

            // Null when the root view is gone or no view has this id.
            return cachedView as ImageButton?
        }

    override fun onDestroyView() {
        super.onDestroyView()
        onCleanup()
    }

    override fun onCleanup() {
        viewCache?.clear()
    }

    companion object {
        /**
         * Runs once when the class is initialised, adding this id to the close-button ids that
         * AnimatedFragment keeps visible.
         */
        init {
            c0.ViewIdRegistry.registerCloseButton(R.id.navigation_close_button)
        }
    }
}
