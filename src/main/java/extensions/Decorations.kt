package extensions

import android.content.res.Resources
import android.text.SpannableStringBuilder
import android.widget.ImageView
import app.account.ui.addShadow as addImageShadow
import app.util.isLandscape as landscape

fun Resources.isActualLandscape(): Boolean = landscape

fun ImageView.addShadow(color: Int, padding: Int, horizontalPadding: Int, bottomPadding: Int) =
    addImageShadow(color, padding, horizontalPadding, bottomPadding)

fun SpannableStringBuilder.appendWithSpan(text: CharSequence, what: Any, flags: Int): SpannableStringBuilder = append(text, what, flags)
