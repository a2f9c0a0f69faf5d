/*
 * Receiver-style wrappers for a landscape check on Resources, an image shadow that takes float
 * paddings, and span appending.
 */
package extensions

import android.content.res.Resources
import android.text.SpannableStringBuilder
import android.widget.ImageView
import app.account.ui.addShadow as addImageShadow
import app.util.isLandscape as landscape
import kotlin.math.roundToInt

fun Resources.isActualLandscape(): Boolean = landscape

/**
 * Each padding is rounded to whole pixels for the int-based shadow helper, e.g. 2.5f becomes 3 and
 * 2.4f becomes 2.
 */
fun ImageView.addShadow(color: Int, padding: Float, horizontalPadding: Float, bottomPadding: Float) =
    addImageShadow(color, padding.roundToInt(), horizontalPadding.roundToInt(), bottomPadding.roundToInt())

/**
 * Returns the same builder so that appends can be chained.
 */
fun SpannableStringBuilder.appendWithSpan(text: CharSequence, what: Any, flags: Int): SpannableStringBuilder = append(text, what, flags)
