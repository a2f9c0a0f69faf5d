/*
 * Lets a caller take a touch gesture away from the children by setting touchInterceptor. Returning
 * true intercepts the gesture, and a null event or no interceptor falls back to FrameLayout's
 * usual decision.
 */
package com.sellerex.id.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class TouchInterceptingFrameLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var touchInterceptor: ((TouchInterceptingFrameLayout, MotionEvent) -> Boolean)? = null

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        val intercept = ev?.let {
            touchInterceptor?.invoke(this, it)
        } ?: false
        return intercept || super.onInterceptTouchEvent(ev)
    }
}
