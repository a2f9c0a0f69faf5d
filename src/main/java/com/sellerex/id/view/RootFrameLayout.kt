package com.sellerex.id.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.WindowInsets
import android.widget.FrameLayout

/**
 * The root of the SDK window. It keeps the system window insets (status and navigation bars,
 * cutouts) that the window gets and hands them to the views that pad themselves by them
 * (listeners), to the window's layout (layoutListeners) and to onInsetsChangedListener; the panel's
 * layout changes hand them on again.
 */
class RootFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /** A view that pads itself by the insets. */
    interface Listener {
        fun applyInsets(systemWindowInsets: Rect)

        fun onStateChanged(state: Rect) = applyInsets(state)
    }

    /** The window's layout, told the insets when they change. */
    interface LayoutListener {
        fun update(state: Rect)
    }

    interface OnInsetsChangedListener {
        fun onInsetsChanged(systemWindowInsets: Rect)
    }

    /** The insets the window got last. */
    val systemWindowInsets = Rect()

    /** A copy of the insets, as the listeners are told them. */
    val currentState: Rect
        get() = Rect(systemWindowInsets)

    val listeners: MutableCollection<Listener> = LinkedHashSet()
    val layoutListeners: MutableCollection<LayoutListener> = LinkedHashSet()
    var onInsetsChangedListener: OnInsetsChangedListener? = null

    /** Tells every listener the current insets again, for example while the panel moves. */
    val propagateSystemWindowInsets = Runnable {
        val state = currentState
        listeners.toList().forEach { it.onStateChanged(state) }
        layoutListeners.toList().forEach { it.update(state) }
    }

    /** Hands the insets on again when a view it is added to changes its layout. */
    val layoutChangeListener = View.OnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            post(propagateSystemWindowInsets)
        }
    }

    @Suppress("DEPRECATION")
    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        val changed = Rect(insets.systemWindowInsetLeft, insets.systemWindowInsetTop, insets.systemWindowInsetRight, insets.systemWindowInsetBottom)
        if (changed != systemWindowInsets) {
            systemWindowInsets.set(changed)
            onInsetsChangedListener?.onInsetsChanged(Rect(changed))
            propagateSystemWindowInsets.run()
        }
        return insets
    }
}
