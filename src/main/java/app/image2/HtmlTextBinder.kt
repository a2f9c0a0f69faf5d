/*
 * Formats the string through formatPlaceholders with BoldHtmlAppender and does not read the
 * TextView.
 */
package app.image2

import android.widget.TextView

internal object HtmlTextBinder : (TextView, String) -> CharSequence {
    override fun invoke(p1: TextView, p2: String): CharSequence {
        return formatPlaceholders(p2, BoldHtmlAppender)
    }
}
