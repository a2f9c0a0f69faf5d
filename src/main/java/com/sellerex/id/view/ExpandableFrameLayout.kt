package com.sellerex.id.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A container that is shown or hidden as a whole, telling a listener each time it changes. */
class ExpandableFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var listener: ((Boolean) -> Unit)? = null

    var isExpanded: Boolean = false
        private set

    init {
        visibility = GONE
    }

    fun setOnStateChangeListener(listener: ((Boolean) -> Unit)?) {
        this.listener = listener
    }

    fun setExpanded(expanded: Boolean) {
        if (expanded == isExpanded) return
        isExpanded = expanded
        visibility = if (expanded) VISIBLE else GONE
        listener?.invoke(expanded)
    }

    fun toggle() = setExpanded(!isExpanded)
}
