/*
 * Holds a system entry with a name, a new flag, store and deep links and an optional season, and
 * converts it to and from JSON and Parcel. The JSON constructor and toJson use the same keys. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, so the two must
 * change together.
 */
package com.sellerex.id.model

import android.os.Parcel
import android.os.Parcelable
import com.sellerex.id.SupercellId
import com.sellerex.id.util.KParcelable
import org.json.JSONObject
import java.util.Date

data class IdSystem(val name: String, val isNew: Boolean, val appStoreLink: String?, val deepLink: String?,
                    val seasonPassDeepLink: String?, val season: IdSeason?) : KParcelable {

    /** The system's name (its JSON key is "system"), as other callers name it. */
    val system: String get() = name

    /**
     * The name is read with a non-null assertion, so a parcel whose first string is null throws;
     * isNew is rebuilt from the int written as 1 or 0.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readInt() != 0, parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readParcelable(IdSeason::class.java.classLoader))

    constructor(data: JSONObject) : this(data.getString("system"),
            data.opt("new") as? Boolean ?: false,
            (data.optJSONObject("appStoreLinks")?.opt("android") as? String),
            data.opt("deeplink") as? String,
            data.opt("seasonPassDeeplink") as? String,
            data.optJSONObject("season")?.let { IdSeason(Date(it.getLong("startTime")), Date(it.getLong("endTime"))) })

    /**
     * Looks up the key "game_name_" plus the system name in the string store and falls back to the
     * raw name when nothing is found.
     */
    fun getGameName(): String = SupercellId.sharedServices.stringStore.find("game_name_$name") ?: name
    /**
     * JvmName renames these getters so they don't clash on the JVM with the getGameName and
     * getGameNameOrEmpty functions.
     */
    val gameName: String @JvmName("gameNameValue") get() = getGameName()
    val gameNameOrEmpty: String @JvmName("gameNameOrEmptyValue") get() = getGameNameOrEmpty()
    fun getGameNameOrEmpty(): String = SupercellId.sharedServices.stringStore.findOrEmpty("game_name_$name") ?: ""

    fun toJson() = JSONObject().apply {
        put("system", name)
        put("new", isNew)
        // appStoreLinks is written only when a link exists, and putOpt skips nulls, so absent
        // fields are left out instead of being stored as null.
        appStoreLink?.let { put("appStoreLinks", JSONObject().apply { put("android", it) }) }
        putOpt("deeplink", deepLink)
        putOpt("seasonPassDeeplink", seasonPassDeepLink)
        putOpt("season", season?.let {
            JSONObject().apply {
                put("startTime", it.start.time)
                put("endTime", it.end.time)
            }
        })
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeInt(if (isNew) 1 else 0)
        dest.writeString(appStoreLink)
        dest.writeString(deepLink)
        dest.writeString(seasonPassDeepLink)
        dest.writeParcelable(season, flags)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IdSystem> = object : Parcelable.Creator<IdSystem> {
            override fun createFromParcel(source: Parcel): IdSystem = IdSystem(source)

            override fun newArray(size: Int): Array<IdSystem?> = arrayOfNulls(size)
        }
    }
}
