/*
 * Pairs a system name with an optional username, built from JSON or a Parcel. In JSON, a missing
 * "system" makes the constructor throw, and a missing or non-string username is stored as null.
 * writeToParcel writes system and then username, which is the order the Parcel constructor reads
 * them back.
 */
package com.sellerex.id.model

import android.os.Parcel
import android.os.Parcelable
import com.sellerex.id.util.KParcelable
import org.json.JSONObject

data class IdPresenceStatus(val system: String, val username: String?) : KParcelable {
    constructor(parcel: Parcel) : this(
        system = parcel.readString()!!,
        username = parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(system)
        dest.writeString(username)
    }

    constructor(jsonObject: JSONObject) : this(
        system = jsonObject.getString("system"),
        username = jsonObject.opt("username") as? String
    )

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IdPresenceStatus> = object : Parcelable.Creator<IdPresenceStatus> {
            override fun createFromParcel(source: Parcel): IdPresenceStatus = IdPresenceStatus(source)

            override fun newArray(size: Int): Array<IdPresenceStatus?> = arrayOfNulls(size)
        }
    }
}
