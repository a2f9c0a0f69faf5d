/*
 * Fills each placeholder name from the formatter's replacements, then from its fallback. A name
 * that neither resolves is left out of the output.
 */
package app.image2

import android.text.SpannableStringBuilder

class PlaceholderReplacer(private val group: ReplacementsFormatter) : (String, SpannableStringBuilder) -> Unit {
    override fun invoke(key: String, result: SpannableStringBuilder) {
        val sequence = group.replacements[key] ?: group.fallback?.invoke(key)
        if (sequence != null) {
            result.append(sequence)
        }
    }
}
