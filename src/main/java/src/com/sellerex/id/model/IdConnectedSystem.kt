/*
 * Holds one connected game entry, built either from a JSON object whose "system" key gives the
 * game or from a Parcel. Only "system" is required in JSON, and the other fields become null when
 * they are absent or have another type. writeToParcel and the Parcel constructor handle the same
 * five fields in the same order, which lets CREATOR rebuild an equal instance.
 */
package com.sellerex.id.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.sellerex.id.util.KParcelable
import org.json.JSONObject

data class IdConnectedSystem(
    val game: String,
    val username: String?,
    val progress: List<String>?,
    val score: Int?,
    /**
     * Indicates whether the user has an active season pass.
     */
    val seasonPassActive: Boolean?
) : KParcelable {
    /** The game of the system (its JSON key is "system"), under the names that other callers use. */
    val systemName: String get() = game

    val system: String get() = game

    /**
     * getString throws a JSONException when "system" is missing; score is kept only when the
     * parsed value is an Int, so 2.5 becomes null.
     */
    constructor(jsonObject: JSONObject) : this(
        game = jsonObject.getString("system"),
        username = jsonObject.opt("username") as? String,
        progress = jsonObject.optJSONArray("progress")?.let { array ->
            ArrayList<String>().also { progress ->
                for (i in 0 until array.length()) {
                    // Non-string array items become empty strings instead of being dropped, so
                    // ["a", 3] yields ["a", ""].
                    progress.add(array.opt(i).let { it as? String ?: "" })
                }
            }
        },
        score = jsonObject.opt("score").let { it as? Int },
        seasonPassActive = jsonObject.opt("seasonPassActive").let { it as? Boolean }
    )

    @SuppressLint("ParcelClassLoader")
    constructor(parcel: Parcel) : this(
        game = parcel.readString()!!,
        username = parcel.readString(),
        progress = parcel.createStringArrayList(),
        score = parcel.readValue(null) as? Int,
        seasonPassActive = parcel.readValue(null) as? Boolean
    )

    /**
     * The order must match the Parcel constructor, and writeValue keeps a null score or
     * seasonPassActive distinct from a real value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(game)
        dest.writeString(username)
        dest.writeStringList(progress)
        dest.writeValue(score)
        dest.writeValue(seasonPassActive)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IdConnectedSystem> = object : Parcelable.Creator<IdConnectedSystem> {
            override fun createFromParcel(source: Parcel): IdConnectedSystem = IdConnectedSystem(source)

            override fun newArray(size: Int): Array<IdConnectedSystem?> = arrayOfNulls(size)
        }
    }
}
