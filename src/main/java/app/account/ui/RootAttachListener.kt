/*
 * Registers itself with the view's RootFrameLayout while the view is attached and unregisters on
 * detach.
 */
package app.account.ui

import android.view.View
import com.sellerex.id.view.RootFrameLayout

abstract class RootAttachListener : RootFrameLayout.Listener, View.OnAttachStateChangeListener {
    /**
     * Null while the view is detached or when no root layout was found.
     */
    var root: RootFrameLayout? = null
    override fun onViewAttachedToWindow(v: View) {
        val rootFrameLayout = v.findRootFrameLayout()
        root = rootFrameLayout
        if (rootFrameLayout != null) {
            rootFrameLayout.listeners.add(this)
            // The current state is delivered at once, so a subclass does not wait for the next
            // change.
            onStateChanged(rootFrameLayout.currentState)
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
        // Removes the listener from the root saved at attach, then clears it.
        root?.listeners?.remove(this)
        root = null
    }
}
