package spannable

import android.text.SpannableStringBuilder

/**
 * Appends the text to the builder with the span over it.
 */
fun appendSpan(builder: SpannableStringBuilder, text: CharSequence, what: Any, flags: Int): SpannableStringBuilder = builder.append(text, what, flags)
