/*
 * Carries a login attempt by email or phone, with a remember flag and a loginRequestSent flag, and
 * moves it through JSON or an Android Parcel. The JSON constructor uses opt with safe casts, so
 * missing or mistyped keys become null or false instead of throwing. Fields go into the Parcel as
 * email, phone, remember, loginRequestSent, and the Parcel constructor must read them back in that
 * same order. Both factory methods set exactly one contact and mark the request as sent.
 */
package com.sellerex.id

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

data class IdLoginDetails internal constructor(val email: String?, val phone: String?, val remember: Boolean, val loginRequestSent: Boolean) : Parcelable {

    internal constructor(jsonObject: JSONObject) : this(
        jsonObject.opt("email") as? String,
        jsonObject.opt("phone") as? String,
        (jsonObject.opt("remember") as? Boolean) ?: false,
        (jsonObject.opt("loginRequestSent") as? Boolean) ?: false
    )

    fun toJSONObject(): JSONObject {
        val resultJson = JSONObject()
        // With org.json, putting a null value removes the key, so a null email or phone is left
        // out of the JSON and reads back as null through opt.
        resultJson.put("email", email)
        resultJson.put("phone", phone)
        resultJson.put("remember", remember)
        resultJson.put("loginRequestSent", loginRequestSent)
        return resultJson
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(email)
        parcel.writeString(phone)
        // Booleans travel as ints, 1 or 0, and the Parcel constructor maps any non-zero back to
        // true.
        parcel.writeInt((if (remember) 1 else 0).toInt())
        parcel.writeInt((if (loginRequestSent) 1 else 0).toInt())
    }

    companion object CREATOR : Parcelable.Creator<IdLoginDetails> {
        override fun createFromParcel(parcel: Parcel): IdLoginDetails {
            return IdLoginDetails(parcel)
        }

        override fun newArray(size: Int): Array<IdLoginDetails?> {
            return arrayOfNulls(size)
        }

        @JvmStatic
        fun newPendingLoginWithEmail(email: String, remember: Boolean): IdLoginDetails {
            return IdLoginDetails(email, null, remember, true)
        }

        @JvmStatic
        fun newPendingLoginWithPhone(phone: String, remember: Boolean): IdLoginDetails {
            return IdLoginDetails(null, phone, remember, true)
        }
    }

    internal constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0
    )
}
