package spans

import android.text.SpannableStringBuilder

/**
 * Appends the text with the span over it.
 */
fun SpannableStringBuilder.appendStyled(text: CharSequence, what: Any, flags: Int): SpannableStringBuilder = append(text, what, flags)

/**
 * Appends the text with the span over it.
 */
fun SpannableStringBuilder.appendSpan(text: CharSequence, what: Any, flags: Int): SpannableStringBuilder = append(text, what, flags)
