/*
 * Gives a view a new RowBackgroundDrawable for its row position, and appends text under one span
 * with its flags.
 */
package c0

import android.text.SpannableStringBuilder
import android.view.View
import app.icons.RowBackgroundDrawable

fun applyCornerRadii(view: View, position: RowBackgroundDrawable.Position) {
    view.background = RowBackgroundDrawable(position)
}

fun SpannableStringBuilder.appendWithSpan(text: CharSequence, what: Any, flags: Int): SpannableStringBuilder = append(text, what, flags)
