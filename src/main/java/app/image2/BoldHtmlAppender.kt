/*
 * Wraps the text in a bold tag, parses it as HTML and appends the result. API 24 and later use the
 * overload that takes flags.
 */
package app.image2

import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder

internal object BoldHtmlAppender : (String, SpannableStringBuilder) -> Unit {
    override fun invoke(p1: String, p2: SpannableStringBuilder) {
        if (Build.VERSION.SDK_INT >= 24) {
            p2.append(Html.fromHtml("<b>$p1</b>", 33))
        } else {
            p2.append(Html.fromHtml("<b>$p1</b>"))
        }
    }
}
