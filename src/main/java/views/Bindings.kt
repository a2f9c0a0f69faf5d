package views

import android.text.SpannableStringBuilder
import android.widget.ImageView
import android.widget.TextView
import app.identity.Image
import app.image2.setImageFromKey
import app.image2.setTextKey
import app.image2.setTimeAgoText
import app.text.appendSpans
import java.util.Date

/**
 * Appends the text with each span over it, each with its flags.
 */
fun SpannableStringBuilder.appendWithSpans(text: CharSequence, vararg spans: Pair<Any, Int>): SpannableStringBuilder = appendSpans(text, *spans)

fun TextView.setTextKeyWithFormatter(textKey: String, formatter: ((TextView, String) -> CharSequence)? = null) = setTextKey(this, textKey, formatter)

/**
 * Shows how long ago the date was.
 */
fun TextView.setTextKeyWithArgs(date: Date) = setTimeAgoText(this, date)

/**
 * Shows the avatar portrait of the image, or the unknown-user image, fading it in.
 */
fun ImageView.setImageFromKey(image: Image?) = setImageFromKey(this, image?.avatarImage, true)
