package assets

import android.widget.ImageView
import android.widget.TextView
import app.identity.Image
import app.image2.lastTextViewTextKeyCallbacks
import app.image2.setImageAsset
import app.image2.setSrcKey
import app.image2.setTextKey

/** The pending text-key callbacks of the TextViews; a view removed from it keeps its text. */
val textViewKeys: MutableMap<TextView, (String) -> Unit> get() = lastTextViewTextKeyCallbacks

fun ImageView.setSrcKey(srcKey: String, fadeIn: Boolean = true) = setSrcKey(this, srcKey, fadeIn)

/**
 * Shows the image asset of the key. No spinner is shown while it loads, so hideSpinner changes
 * nothing.
 */
fun ImageView.setImageKey(srcKey: String, hideSpinner: Boolean = false) = setSrcKey(this, srcKey, true)

fun ImageView.setImageAsset(image: Image?, fadeIn: Boolean = true) = setImageAsset(this, image, fadeIn)

fun TextView.setTextKeyDefault(textKey: String) = setTextKey(this, textKey)

fun TextView.setTextKeyWithFormatter(textKey: String, formatter: ((TextView, String) -> CharSequence)? = null) = setTextKey(this, textKey, formatter)

fun TextView.setTextKeyWithReplacements(textKey: String, replacements: Map<String, CharSequence>, fallback: ((String) -> CharSequence?)?) =
    setTextKey(this, textKey, replacements, fallback)
