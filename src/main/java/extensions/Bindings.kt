package extensions

import android.widget.ImageView
import android.widget.TextView
import app.image2.setImageSrc
import app.image2.setTextKey

fun TextView.setTextKey(textKey: String) = setTextKey(this, textKey)

/** Shows the image at the URL, or the unknown-user image without one. */
fun ImageView.setImageUrl(url: String?) = setImageSrc(this, url)
