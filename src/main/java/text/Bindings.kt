/*
 * Sets a text view's text by key through the two-argument helper.
 */
package text

import android.widget.TextView
import app.image2.setTextKey

fun TextView.setTextKeyDefault(textKey: String) = setTextKey(this, textKey)
