/*
 * Extension forms of the image2 helpers that set a text view's text by key and an image view's
 * image by URL or asset.
 */
package extensions

import android.widget.ImageView
import android.widget.TextView
import app.image2.setImageSrc
import app.image2.setTextKey

fun TextView.setTextKey(textKey: String) = setTextKey(this, textKey)

/** Shows the image at the URL, or the unknown-user image without one. */
fun ImageView.setImageUrl(url: String?) = setImageSrc(this, url)

/**
 * The formatter, when given, is handed the view and passed on unchanged.
 */
fun TextView.setLocalizedText(textKey: String, formatter: ((TextView, String) -> CharSequence)?) = setTextKey(this, textKey, formatter)

/**
 * The replacement pairs and the fallback are passed unchanged to the image2 helper that takes the
 * same key.
 */
fun TextView.setLocalizedTextWithParams(textKey: String, replacements: Array<Pair<String, CharSequence>>, fallback: ((String) -> CharSequence?)?) =
    setTextKey(this, textKey, replacements, fallback)

fun ImageView.setProfileImage(image: app.identity.Image?) = app.image2.setImageAsset(this, image)
