/*
 * Keeps the contact details of a registration in progress, by email or by phone, with a
 * marketing-consent flag, and carries them through JSON or an Android Parcel. Missing or mistyped
 * JSON keys become null or false. writeToParcel writes email, phone, then acceptMarketing, and the
 * Parcel constructor reads them back in that order. Unlike the login details, this flag is stored
 * as a single byte.
 */
package com.sellerex.id

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

data class IdPendingRegistration internal constructor(val email: String?, val phone: String?, val acceptMarketing: Boolean) : Parcelable {

    internal constructor(jsonObject: JSONObject) : this(
        jsonObject.opt("email") as? String,
        jsonObject.opt("phone") as? String,
        (jsonObject.opt("acceptMarketing") as? Boolean) ?: false
    )

    fun toJSONObject(): JSONObject {
        val resultJson = JSONObject()
        resultJson.put("email", email)
        resultJson.put("phone", phone)
        resultJson.put("acceptMarketing", acceptMarketing)
        return resultJson
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(email)
        parcel.writeString(phone)
        // Writes true as byte 1 and false as 0, and readByte followed by a non-zero check restores
        // it.
        parcel.writeByte((if (acceptMarketing) 1 else 0).toByte())
    }

    companion object CREATOR : Parcelable.Creator<IdPendingRegistration> {
        override fun createFromParcel(parcel: Parcel): IdPendingRegistration {
            return IdPendingRegistration(parcel)
        }

        override fun newArray(size: Int): Array<IdPendingRegistration?> {
            return arrayOfNulls(size)
        }

        @JvmStatic
        fun initWithEmail(email: String, acceptMarketing: Boolean): IdPendingRegistration {
            return IdPendingRegistration(email, null, acceptMarketing)
        }

        @JvmStatic
        fun initWithPhone(phone: String): IdPendingRegistration {
            // Registration by phone always starts with acceptMarketing false, because this factory
            // takes no consent argument.
            return IdPendingRegistration(null, phone, false)
        }
    }

    internal constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readByte().toInt() != 0
    )
}
