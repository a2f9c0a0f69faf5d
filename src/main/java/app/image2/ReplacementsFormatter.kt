/*
 * Formats text by replacing each [name] placeholder with its entry in replacements or with the
 * fallback's result.
 */
package app.image2

import android.widget.TextView

class ReplacementsFormatter(val replacements: Map<String, CharSequence>, val fallback: ((String) -> CharSequence?)?) : (TextView, String) -> CharSequence {
    override fun invoke(thisTextView: TextView, t: String): CharSequence {
        return formatPlaceholders(t, PlaceholderReplacer(this))
    }
}
