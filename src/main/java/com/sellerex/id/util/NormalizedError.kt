/*
 * Turns exceptions and raw error codes into localization keys for an error dialog's heading,
 * description and button, plus an optional placeholder replacement and the raw code kept as an
 * in-game key. The value can also travel through an Android Parcel. Server exceptions map to fixed
 * server keys carrying their status code. Every other error is reported as an analytics event and
 * mapped to keys for its own code, or to the generic keys when no heading text exists for that
 * code. writeToParcel and CREATOR must read and write the fields in the same order.
 */
package com.sellerex.id.util

import android.os.Parcel
import android.os.Parcelable
import com.sellerex.id.SupercellId
import com.sellerex.id.api.ApiError
import com.sellerex.id.api.ApiServerException

/**
 * Equality and hashing cover all five fields, so two errors built from the same input compare
 * equal.
 */
class NormalizedError(val titleKey: String,
                           val textKey: String,
                           val buttonKey: String,
                           val textReplacement: Pair<String, String>?,
                           val ingameKey: String) : KParcelable {

    /**
     * Always writes six strings. When there is no replacement, both pair slots are written as
     * null, so the reader consumes the same number of entries either way.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(titleKey)
        dest.writeString(textKey)
        dest.writeString(buttonKey)
        dest.writeString(textReplacement?.first)
        dest.writeString(textReplacement?.second)
        dest.writeString(ingameKey)
    }

    override fun describeContents() = 0

    companion object {

        @JvmField
        val SERVER_ERROR_PATTERN = "^server_([0-9]+)$".toRegex()

        @JvmStatic
        fun fromException(exception: Exception): NormalizedError {
            // The server exception branch is checked first and skips analytics. For statusCode 503
            // it gives the api_error_server_* keys, the replacement ("error_code", "503") and the
            // in-game key server_503.
            return when (exception) {
                is ApiServerException -> NormalizedError("api_error_server_heading",
                        "api_error_server_description",
                        "api_error_server_btn",
                        Pair("error_code", "${exception.statusCode}"),
                        "server_${exception.statusCode}")
                is ApiError -> fromError(exception.errorMessage)
                else -> fromError("generic")
            }
        }

        @JvmStatic
        fun fromError(error: String): NormalizedError {
            // A blank code, such as an empty or whitespace-only string, becomes generic before
            // tracking. Analytics and the in-game key therefore never receive a blank code.
            var errorCode = error

            if (errorCode.isBlank()) {
                errorCode = "generic"
            }

            // An event is tracked on every call, even when the texts later fall back to generic.
            SupercellId.sharedServices.analytics.trackEvent("Error", errorCode)

            // Fall back to the generic texts when no heading is localized for this error
            val translationSuffix = if (SupercellId.sharedServices.localization.getText("api_error_${errorCode}_heading") == null) {
                "generic"
            } else {
                // Only the heading key is checked. If a code has a heading, its own suffix is used
                // for the description and button keys too.
                errorCode
            }

            // For a code "banned" with no heading text, this gives api_error_generic_heading,
            // _description and _btn, while the in-game key stays "banned".
            return NormalizedError("api_error_${translationSuffix}_heading",
                    "api_error_${translationSuffix}_description",
                    "api_error_${translationSuffix}_btn",
                    null,
                    errorCode)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<NormalizedError> {
            override fun createFromParcel(source: Parcel): NormalizedError {
                // Reads in the same order writeToParcel writes. The non-null assertions throw if
                // either of the first two keys, the button key or the in-game key comes back null.
                val noReplacementTitle = source.readString()!!
                val noReplacementContent = source.readString()!!
                val button = source.readString()!!
                val replacementKey = source.readString()
                val replacementValue = source.readString()
                val ingameKey = source.readString()!!
                var replacement: Pair<String, String>? = null
                // The pair is rebuilt only when both halves are present. writeToParcel writes both
                // halves or neither.
                if (replacementKey != null && replacementValue != null) {
                    replacement = Pair(replacementKey, replacementValue)
                }
                return NormalizedError(noReplacementTitle, noReplacementContent, button, replacement, ingameKey)
            }

            override fun newArray(size: Int) = arrayOfNulls<NormalizedError>(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NormalizedError) return false

        if (titleKey != other.titleKey) return false
        if (textKey != other.textKey) return false
        if (buttonKey != other.buttonKey) return false
        if (textReplacement != other.textReplacement) return false
        if (ingameKey != other.ingameKey) return false

        return true
    }

    override fun hashCode(): Int {
        var result = titleKey.hashCode()
        result = 31 * result + textKey.hashCode()
        result = 31 * result + buttonKey.hashCode()
        result = 31 * result + (textReplacement?.hashCode() ?: 0)
        result = 31 * result + ingameKey.hashCode()
        return result
    }

    override fun toString(): String {
        return "NormalizedError(titleKey=$titleKey, textKey=$textKey, buttonKey=$buttonKey, textReplacement=$textReplacement, ingameKey=$ingameKey)"
    }


}
