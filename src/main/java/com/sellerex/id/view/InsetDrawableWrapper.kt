package com.sellerex.id.view

import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable

/** InsetDrawable that returns the drawable it was created with. */
internal class InsetDrawableWrapper(
        drawable: Drawable?, left: Int, top: Int, right: Int, bottom: Int
) : InsetDrawable(drawable, left, top, right, bottom) {

    /**
     * Keeps its own reference so getDrawable returns exactly the drawable passed in.
     */
    private var drawable = drawable

    override fun getDrawable() = drawable

}
