/*
 * Uppercases text using the configured locale; the TextView argument is not used.
 */
package com.sellerex.id.ui.game

import android.widget.TextView
import com.sellerex.id.SupercellId

internal object UppercaseTextFormatter : (TextView, String) -> String {
    override fun invoke(view: TextView, text: String): String =
        text.toUpperCase(SupercellId.sharedServices.config.locale)
}
