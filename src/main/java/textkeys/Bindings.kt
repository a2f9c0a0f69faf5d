/*
 * Turns the replacement pairs into a map for the text-key helper; with a duplicate name, the last
 * pair wins.
 */
package textkeys

import android.widget.TextView
import app.image2.setTextKey

fun TextView.setTextKeyWithPairs(textKey: String, replacements: Array<out Pair<String, CharSequence>>, callback: ((String) -> CharSequence?)?) =
    setTextKey(this, textKey, replacements.toMap(), callback)
