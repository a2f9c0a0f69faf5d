/*
 * Holds translation tables keyed by language and looks a key up in the configured language,
 * falling back to English.
 */
package app.account.ui

import com.sellerex.id.SupercellId
import java.util.Locale

data class Localization(val data: Map<String, Map<String, String>>) {
    companion object Companion {
        /**
         * Maps language codes to table keys. For example, "zh-tw" and "zh-hant" both map to "cnt".
         */
        val LANGUAGE_ALIASES = mapOf(
            "ch" to "cn",
            "cht" to "cnt",
            "zh" to "cn",
            "zh-cn" to "cn",
            "zh-hk" to "cn",
            "zh-tw" to "cnt",
            "zh-hans" to "cn",
            "zh-hant" to "cnt",
            "ja" to "jp",
            "ko" to "kr"
        )
    }

    /**
     * Lowercasing with Locale.US is locale-independent. A missing language or key falls back to
     * "en", and gives null if English also lacks it.
     */
    fun localize(key: String): String? = (data[SupercellId.sharedServices.configuration.language.toLowerCase(Locale.US)]?.get(key)) ?: data["en"]?.get(key)
}
