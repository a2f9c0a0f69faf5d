package app.text

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan

/**
 * Appends the text with the span over it.
 */
fun SpannableStringBuilder.appendSpan(text: CharSequence, what: Any, flags: Int): SpannableStringBuilder = append(text, what, flags)

/**
 * Appends the text with each span over it, each with its flags.
 */
fun SpannableStringBuilder.appendSpans(text: CharSequence, vararg spans: Pair<Any, Int>): SpannableStringBuilder {
    val start = length
    append(text)
    for ((what, flags) in spans) {
        setSpan(what, start, length, flags)
    }
    return this
}

/**
 * Appends the text in the typeface (when there is one) and the colour.
 */
fun SpannableStringBuilder.appendStyled(text: CharSequence, typeface: Typeface?, color: Int): SpannableStringBuilder =
    appendSpans(text, *listOfNotNull(typeface?.let { TypefaceSpan(it) to SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE },
        ForegroundColorSpan(color) to SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE).toTypedArray())
