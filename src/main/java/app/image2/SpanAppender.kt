/*
 * Appends the string to the builder, styled with the first and second values of its SpanArgs.
 */
package app.image2

import android.text.SpannableStringBuilder
import spans.appendStyled

internal class SpanAppender(private val owner: SpanArgs) : (String, SpannableStringBuilder) -> Unit {
    override fun invoke(p1: String, p2: SpannableStringBuilder) {
        p2.appendStyled(p1, owner.first, owner.second)
    }
}
