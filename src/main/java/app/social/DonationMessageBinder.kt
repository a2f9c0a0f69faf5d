/*
 * Fills a TextView with a localized donation message and replaces each placeholder in it with a
 * styled value. The text key comes from the shop item's applications and type. Each value may be
 * preceded by an inline icon plus a non-breaking space. It is then upper-cased and spanned in
 * gold.
 */
package app.social

import android.graphics.drawable.BitmapDrawable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import app.account.ui.CenteredImageSpan
import app.account.ui.DividerRow
import app.collections.CollectionUtils2
import app.image2.formatPlaceholders
import app.image2.setTextKeyWithFormatter
import c0.appendWithSpan
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdShopItem
import java.util.Locale
import x.ColorResolver

val defaultSpec = DividerRow()

fun bindDonationMessage(
   view: TextView,
   shopItem: IdShopItem,
   icon: BitmapDrawable?
) {
   // With toKey returning K and type value "Gift", the key is account_messages_donation_K_gift.
   // Locale.ENGLISH keeps that lowercasing independent of the device locale.
   setTextKeyWithFormatter(view, "account_messages_donation_${CollectionUtils2.toKey(shopItem.applications)}_${shopItem.type.value.lowercase(Locale.ENGLISH)}") { v, key ->
      formatPlaceholders(key) { value, sb ->
         // Optional game icon, then the value in upper case with non-breaking spaces, coloured gold
         val text = SpannableStringBuilder().append(icon?.let {
            SpannableStringBuilder().apply {
               // 33 is Spannable.SPAN_EXCLUSIVE_EXCLUSIVE; the image span is attached to the
               // single space character.
               appendWithSpan(" ", CenteredImageSpan(it), 33)
            }.append("\u00A0")
         } ?: "")
         val stringValue = value.uppercase(SupercellId.sharedServices.settings.locale).replace(" ", "\u00A0")
         text.append(stringValue, ForegroundColorSpan(ColorResolver.getColor(v.context, R.color.text_gold)), 33)
         sb.append(text)
      }
   }
}
