package com.sellerex.id.view

import android.content.Context
import android.util.AttributeSet

/** The SDK's loading spinner. */
class ProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    android.widget.ProgressBar(context, attrs) {
    companion object {
        /** Shows the loaded spinner image, remembering which asset it is. */
        fun setDrawable(bar: ProgressBar, drawable: android.graphics.drawable.Drawable, tag: String) {
            bar.indeterminateDrawable = drawable
            bar.tag = tag
        }
    }
}
