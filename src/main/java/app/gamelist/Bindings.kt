/*
 * A TextView extension that passes a text key and an optional formatter to setTextKey.
 */
package app.gamelist

import android.widget.TextView
import app.image2.setTextKey

fun TextView.setTextKeyWithFormatter(textKey: String, formatter: ((TextView, String) -> CharSequence)? = null) = setTextKey(this, textKey, formatter)
