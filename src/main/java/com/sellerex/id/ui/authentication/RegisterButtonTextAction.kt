/*
 * Builds the register line once both texts are known: the description, two spaces, the button text
 * with spaces made non-breaking, and two more spaces, the last of which is covered by an arrow
 * image. The button part and its trailing spaces get the text_blue colour and are made clickable
 * through RegisterLinkSpan. The result is set on the TextView held weakly by the description
 * listener.
 */
package com.sellerex.id.ui.authentication

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import androidx.core.content.res.ResourcesCompat
import app.icons.IconDrawable
import com.sellerex.id.R
import com.sellerex.id.SupercellId

internal class RegisterButtonTextAction(val descriptionListener: AuthenticationFragment.RegisterDescriptionListener, val text: String) : (String) -> Unit {
    override fun invoke(buttonText: String) {
        // If the TextView has been collected or has no context, nothing is built.
        descriptionListener.registerRef.get()?.also { fragment ->
            fragment.context?.also { context ->
                val spannableText = SpannableStringBuilder()
                        .append(text)
                        .append("  ")
                        .append(buttonText.replace(' ', '\u00A0')) // non-breaking space
                        .append("  ")
                // The start index counts back over the two trailing spaces and the button text;
                // replacing spaces with U+00A0 keeps the length equal. Example: text "Hi", button
                // "Go now" gives length 12, so the span runs from 4 to 12.
                spannableText.setSpan(
                        ForegroundColorSpan(ResourcesCompat.getColor(fragment.resources, R.color.text_blue, null)),
                        spannableText.length - 2 - buttonText.length,
                        spannableText.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                // Arrow
                val image = IconDrawable.createRegisterArrow(context)
                // The arrow icon is drawn into a square bitmap whose side is the dimension's pixel
                // size.
                val size = context.resources.getDimensionPixelSize(R.dimen.authentication_register_now_arrow_size)
                val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                image.setBounds(0, 0, canvas.width, canvas.height)
                image.draw(canvas)

                // In right-to-left layouts the bitmap is mirrored horizontally; otherwise the
                // matrix scales by 1 and the copy matches the original.
                val flip = if (SupercellId.sharedServices.environment.isRTL) -1f else 1f
                val matrix = Matrix()
                matrix.postScale(flip, 1f)
                val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                // The image span covers only the last character, the final trailing space, so the
                // arrow is drawn in its place.
                spannableText.setSpan(
                        ImageSpan(context, rotated, ImageSpan.ALIGN_BOTTOM),
                        spannableText.length - 1,
                        spannableText.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                // Same range as the colour span, so the arrow is clickable too.
                spannableText.setSpan(
                        RegisterLinkSpan(fragment, context, this, buttonText),
                        spannableText.length - 2 - buttonText.length,
                        spannableText.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                // Setting the text last updates the TextView once, with every span already in
                // place.
                fragment.text = spannableText
            }
        }
    }
}
