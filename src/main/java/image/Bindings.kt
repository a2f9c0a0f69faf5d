package image

import android.widget.ImageView
import android.widget.TextView
import app.image2.setSrcKey
import app.image2.setTextKey

/**
 * Shows the image asset of the key, and shows it again whenever the asset changes (the binding
 * always watches, so watch changes nothing).
 */
fun ImageView.setSrcKey(srcKey: String, watch: Boolean = true) = setSrcKey(this, srcKey, true)

fun TextView.setTextKey(textKey: String) = setTextKey(this, textKey)

fun TextView.setTextKeyWithFormatter(textKey: String, formatter: ((TextView, String) -> CharSequence)? = null) = setTextKey(this, textKey, formatter)

fun TextView.setTextKeyWithPairs(textKey: String, replacements: Array<out Pair<String, CharSequence>>, callback: ((String) -> CharSequence?)?) =
    setTextKey(this, textKey, replacements.toMap(), callback)
