/*
 * Holds one signed-in account and converts it to and from Android Parcels and JSON objects. The
 * Parcel constructor reads fields in the same order that writeToParcel writes them. The JSON
 * constructor accepts "playerId" when "appAccount" is missing, and toJsonObject writes that value
 * back as "appAccount". parseAccounts builds a list from a JSON array and drops entries that fail
 * to parse.
 */
package com.sellerex.id

import android.os.Parcel
import android.os.Parcelable
import com.sellerex.id.util.KParcelable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.account.ui.PhoneNumberUtils

data class IdAccount(
    val supercellId: String,
    val email: String?,
    val phone: String?,
    val appAccount: String?,
    val scidToken: String,
    val error: String? = null,
    val rememberMe: Boolean = false
) : KParcelable {
    /**
     * This is false for the blank token that the JSON constructor substitutes when "scidToken" is
     * missing.
     */
    internal val canShowProfile = !scidToken.isBlank()

    /**
     * The read order must match writeToParcel exactly. The first and fifth reads throw if a null
     * was written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt() != 0
    )

    /**
     * getString throws JSONException when "scid" is missing, which parseAccounts catches. Only a
     * real boolean sets rememberMe, so the string "true" gives false.
     */
    constructor(jsonObject: JSONObject) : this(
        jsonObject.getString("scid"),
        optString(jsonObject, "email"),
        optString(jsonObject, "phone"),
        optString(jsonObject, "appAccount") ?: optString(jsonObject, "playerId"),
        optString(jsonObject, "scidToken") ?: "",
        optString(jsonObject, "error"),
        jsonObject.opt("rememberMe") as? Boolean ?: false
    )

    /**
     * A non-null email wins even when it is empty. Call copyWithEmptyStringsAsNulls first to fall
     * back to the phone number.
     */
    internal fun emailOrPhoneNumber(): String? {
        email?.let { return it }
        phone?.let { return PhoneNumberUtils.formatPhoneForDisplay(it) }
        return null
    }

    /**
     * Null fields are omitted rather than written as JSON null.
     */
    fun toJsonObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("scid", supercellId)
        email?.let { jsonObject.put("email", it) }
        phone?.let { jsonObject.put("phone", it) }
        appAccount?.let { jsonObject.put("appAccount", it) }
        jsonObject.put("scidToken", scidToken)

        error?.let { jsonObject.put("error", it) }

        jsonObject.put("rememberMe", rememberMe)
        return jsonObject
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(supercellId)
        dest.writeString(email)
        dest.writeString(phone)
        dest.writeString(appAccount)
        dest.writeString(scidToken)
        dest.writeString(error)
        dest.writeInt(if (rememberMe) 1 else 0)
    }

    override fun describeContents() = 0

    fun copyWithEmptyStringsAsNulls(): IdAccount {
        fun String?.emptyToNull() = if (isNullOrEmpty()) null else this
        return copy(
            email = email.emptyToNull(),
            phone = phone.emptyToNull(),
            appAccount = appAccount.emptyToNull(),
            error = error.emptyToNull()
        )
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IdAccount> {
            override fun createFromParcel(source: Parcel) = IdAccount(source)
            override fun newArray(size: Int): Array<IdAccount?> = arrayOfNulls(size)
        }

        /**
         * Non-object elements become null through optJSONObject and are skipped.
         */
        fun parseAccounts(array: JSONArray): List<IdAccount> {
            return (0 until array.length())
                .mapNotNull {
                    try {
                        array.optJSONObject(it)?.let { jsonObject -> IdAccount(jsonObject) }
                    } catch (e: JSONException) {
                        e.localizedMessage
                        null
                    }
                }
        }

        /**
         * JSONObject.NULL counts as absent, and non-string values such as the number 5 also give
         * null.
         */
        private fun optString(json: JSONObject, key: String): String? {
            return json.opt(key).let {
                if (it == null || it == JSONObject.NULL)
                    null
                else
                    it as? String
            }
        }
    }
}
