package app.view

import android.text.SpannableStringBuilder
import app.text.appendSpans

/**
 * Appends the text with each span over it, each with its flags.
 */
fun SpannableStringBuilder.appendWithSpans(text: CharSequence, vararg spans: Pair<Any, Int>): SpannableStringBuilder = appendSpans(text, *spans)
