/*
 * Builds a rich heading for a text view once an avatar drawable is delivered. It observes the
 * localized string for scid, fills its placeholders from localizedTexts, colours the result black
 * and, if a drawable came, turns it into an inline image span. Both pieces go into the shared
 * outputTexts map under "heading" and "avatars", and headingTemplate is then rendered with that
 * map.
 */
package app.notification

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import app.account.ui.CenteredImageSpan
import app.color.resolveColor
import app.image2.formatPlaceholders
import app.image2.setTextKeyWithReplacements
import app.text.appendSpans
import app.util.dp
import app.util.px
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import java.lang.ref.WeakReference

class AvatarLoader(private val scid: String, private val viewRef: WeakReference<TextView>, private val localizedTexts: Map<String, String>, private val outputTexts: MutableMap<String, CharSequence>, private val headingTemplate: String) : (Drawable?) -> Unit {
    override fun invoke(p1: Drawable?) { SupercellId.sharedServices.localizationManager.observeString(scid) { headingLocalization ->
            viewRef.get()?.let { view ->
                val heading = formatPlaceholders(headingLocalization) { text, result -> localizedTexts[text]?.let(result::append) }
                val formatted = SpannableStringBuilder()
                formatted.appendSpans(heading, ForegroundColorSpan(view.context.resolveColor(R.color.black)) to Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                outputTexts["heading"] =  formatted

                p1?.let { image ->
                    val size = 18.dp().px()
                    // Width keeps the drawable's aspect ratio with integer math, e.g. size 54 with
                    // a 36 by 24 drawable gives 54 * 36 / 24 = 81.
                    val adjustedWidth = size * image.intrinsicWidth / image.intrinsicHeight
                    image.bounds = Rect(0, 0, adjustedWidth, size)
                    val avatarsImage = SpannableStringBuilder()
                    avatarsImage.appendSpans(" ", CenteredImageSpan(image) to Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // With a null drawable this entry is left as it was, so an earlier "avatars"
                    // value in the shared map still renders.
                    outputTexts["avatars"] = avatarsImage
                }
                view.setTextKeyWithReplacements(headingTemplate, outputTexts, null)
            }
        }
    }
}
