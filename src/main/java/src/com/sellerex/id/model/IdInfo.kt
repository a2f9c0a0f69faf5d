/*
 * Holds the systems a user could connect and the names of the systems already connected, built
 * from JSON or a Parcel. In JSON, a missing array gives an empty list and malformed entries are
 * skipped, so neither list is null. The Parcel constructor reads the two lists in the order
 * writeToParcel writes them.
 */
package com.sellerex.id.model

import android.os.Parcel
import android.os.Parcelable
import com.sellerex.id.util.KParcelable
import org.json.JSONObject

data class IdInfo(val availableSystems: List<IdSystem>, val connectedSystems: List<String>) : KParcelable {
    constructor(parcel: Parcel) : this(
        availableSystems = parcel.createTypedArrayList(IdSystem.CREATOR)!!,
        connectedSystems = parcel.createStringArrayList()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(availableSystems)
        dest.writeStringList(connectedSystems)
    }

    constructor(jsonObject: JSONObject) : this(
        availableSystems = jsonObject.optJSONArray("availableSystems")?.let { array ->
            ArrayList<IdSystem>().also {
                for (i in 0 until array.length()) {
                    // Non-object entries are skipped so they do not fail the whole parse.
                    val obj = array.optJSONObject(i) ?: continue
                    it.add(IdSystem(obj))
                }
            }
        } ?: listOf(),
        connectedSystems = jsonObject.optJSONArray("connectedSystems")?.let { array ->
            ArrayList<String>().also {
                for (i in 0 until array.length()) {
                    val obj = array.optJSONObject(i)
                    // Connected entries arrive as objects and only their "system" string is kept,
                    // so {"system":"x"} adds "x" and an entry without it is dropped.
                    val system = obj?.opt("system") as? String ?: continue
                    it.add(system)
                }
            }
        } ?: listOf()
    )

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IdInfo> = object : Parcelable.Creator<IdInfo> {
            override fun createFromParcel(source: Parcel): IdInfo = IdInfo(source)

            override fun newArray(size: Int): Array<IdInfo?> = arrayOfNulls(size)
        }
    }
}
