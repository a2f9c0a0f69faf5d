/*
 * Formats text by handing each [name] placeholder to a SpanAppender built on these span arguments.
 */
package app.image2

import android.widget.TextView

class ArgsFormatter(what: Any, flags: Int) : SpanArgs(what, flags), (TextView, String) -> CharSequence {
    override fun invoke(thisTextView: TextView, t: String): CharSequence {
        return formatPlaceholders(t, SpanAppender(this))
    }
}
