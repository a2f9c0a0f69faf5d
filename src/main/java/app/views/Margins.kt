package app.views

import android.view.View
import android.view.ViewGroup

/** Sets the view's side margins to horizontal (plus extraEnd at the end), and its top and bottom margins. */
fun View.updateMargins(horizontal: Int, bottom: Int, top: Int, extraEnd: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.marginStart = horizontal
    params.marginEnd = horizontal + extraEnd
    params.topMargin = top
    params.bottomMargin = bottom
    layoutParams = params
}
