/*
 * Holds a user's profile, built either from a JSON object or from an Android Parcel, and derives
 * lookups and setup checks from it. The JSON constructor reads the name and both image sources
 * from nested objects that also carry a "changeAllowed" time, and parses the two system lists
 * through the companion's helpers. After construction, the connected systems are indexed by name
 * and each available system is paired with its connected counterpart. writeToParcel and CREATOR
 * must keep the same field order and encoding, or a parcel is read back shifted.
 */
package com.sellerex.id.model

import android.os.Parcel
import android.os.Parcelable
import com.sellerex.id.util.KParcelable
import app.identity.Game
import app.identity.Image
import java.util.Date
import org.json.JSONObject
import app.support.JsonArrays

data class IdProfile(
    val scid: String,
    val name: String?,
    val nameChangeAllowed: Date,
    val avatarImage: String?,
    val avatarChangeAllowed: Date,
    val imageURL: String?,
    val imageChangeAllowed: Date,
    val qrCodeURL: String?,
    val universalLink: String,
    val forcedOfflineStatus: Boolean,
    val blockIncomingFriendRequests: Boolean,
    val availableSystems: List<IdSystem>,
    val connectedSystems: List<IdConnectedSystem>,
    val supportTier: Int
) : KParcelable {
    companion object {
        // Falls back to the current time when the object or its "changeAllowed" value is missing
        private val JSONObject?.changeAllowed: Date
            get()
        {
            val t = this as? JSONObject
            var lon: Long?
            if (t != null)
            {
                val changeAllowed = t.opt("changeAllowed")
                // Only Int and Long count as milliseconds: 5000 gives Date(5000), but a Double or
                // the string "5000" falls through to null and so to the current time.
                lon = if (changeAllowed is Int) changeAllowed.toLong()
                else when (changeAllowed)
                {
                    is Long -> changeAllowed
                    else -> null
                }
            } else
            {
                lon = null
            }
            return if (lon != null) Date(lon) else Date()
        }

        /**
         * A non-string value under the key, a missing key or a null receiver all give null;
         * numbers are not converted to text.
         */
        private fun JSONObject?.optionalString(key: String): String? =
            when (val value = this?.opt(key))
            {
                is String -> value
                else      -> null
            }

        internal fun parseAvailableSystems(json: JSONObject): List<IdSystem>
        {
            val jsonArray = json.getJSONArray("availableSystems")
            // getJSONArray throws JSONException when the array is absent, so both lists are
            // required; an element that is not a JSON object makes optJSONObject return null, and
            // mapNotNull drops it instead of failing.
            return JsonArrays.range(jsonArray, "data", 0).mapNotNull { index -> jsonArray.optJSONObject(index)?.let { IdSystem(it) } }
        }

        internal fun parseConnectedSystems(json: JSONObject): List<IdConnectedSystem>
        {
            val jsonArray = json.getJSONArray("connectedSystems")
            return JsonArrays.range(jsonArray, "data", 0).mapNotNull { index -> jsonArray.optJSONObject(index)?.let { IdConnectedSystem(it) } }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<IdProfile> = object : Parcelable.Creator<IdProfile>
        {
            override fun createFromParcel(source: Parcel): IdProfile
            {
                // Reads back in writeToParcel's order: scid and universalLink are asserted
                // non-null, flags come from 0/1 ints and dates from epoch milliseconds.
                return IdProfile(
                    source.readString()!!,
                    source.readString(),
                    Date(source.readLong()),
                    source.readString(),
                    Date(source.readLong()),
                    source.readString(),
                    Date(source.readLong()),
                    source.readString(),
                    source.readString()!!,
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.createTypedArrayList<IdSystem>(IdSystem.CREATOR)!!,
                    source.createTypedArrayList<IdConnectedSystem>(IdConnectedSystem.CREATOR)!!,
                    source.readInt()
                )
            }

            override fun newArray(size: Int): Array<IdProfile?>
            {
                return arrayOfNulls<IdProfile?>(size)
            }
        }
    }

    /**
     * scid, universalLink and forcedOfflineStatus throw JSONException when absent;
     * blockIncomingFriendRequests falls back to false and supportTier to 1 when missing or of
     * another type, such as a Double.
     */
    constructor(json: JSONObject) : this(
        json.getString("scid"),
        json.optJSONObject("name").optionalString("name"),
        json.optJSONObject("name").changeAllowed,
        json.optJSONObject("avatarImage").optionalString("image"),
        json.optJSONObject("avatarImage").changeAllowed,
        json.optJSONObject("imageURL").optionalString("URL"),
        json.optJSONObject("imageURL").changeAllowed,
        json.optionalString("qrCodeURL"),
        json.getString("universalLink"),
        json.getBoolean("forcedOfflineStatus"),
        (json.opt("blockIncomingFriendRequests") as? Boolean) ?: false,
        parseAvailableSystems(json),
        parseConnectedSystems(json),
        (json.opt("supportTier") as? Int) ?: 1
    )

    /**
     * Computed once at construction; when two entries share a systemName the later one wins, and
     * as a body property it is left out of the data class's equals and copy.
     */
    val connectedSystemsById: Map<String, IdConnectedSystem> = mutableMapOf<String, IdConnectedSystem>().apply {
        for (system in connectedSystems)
        {
            put(system.systemName, system)
        }
    }

    /**
     * Keeps availableSystems' order, matching each system value against connectedSystemsById and
     * passing null when that system is not connected.
     */
    val systemPairs = availableSystems.map { system ->
        Game(
            system.system,
            system,
            connectedSystemsById[system.system]
        )
    }

    fun getAvatarImageInfo(): Image = Image(avatarImage, imageURL)

    /**
     * For example, name "Ann" with avatarImage null and imageURL "" still needs setup, because
     * neither image source holds a value.
     */
    fun needsProfileSetup(): Boolean =
        name.isNullOrEmpty() || (avatarImage.isNullOrEmpty() && imageURL.isNullOrEmpty())

    /** A profile that is set up (see needsProfileSetup) takes part in the social features. */
    fun hasSocialFeatures(): Boolean = !needsProfileSetup()

    /** The avatar the game shows while the profile has none: the catalogue's first, on its first background. */
    val defaultAvatar: String?
        get() = app.account.ui.AvatarCatalog.names.firstOrNull()?.let {
            app.account.ui.AvatarAsset(it, app.account.ui.AvatarCatalog.backgrounds.firstOrNull() ?: app.account.ui.AvatarAsset.defaultBackground).key()
        }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(scid)
        writeString(name)
        writeLong(nameChangeAllowed.time)
        writeString(avatarImage)
        writeLong(avatarChangeAllowed.time)
        writeString(imageURL)
        writeLong(imageChangeAllowed.time)
        writeString(qrCodeURL)
        writeString(universalLink)
        writeInt(if (forcedOfflineStatus) 1 else 0)
        writeInt(if (blockIncomingFriendRequests) 1 else 0)
        writeTypedList<IdSystem>(availableSystems)
        writeTypedList<IdConnectedSystem>(connectedSystems)
        writeInt(supportTier)
    }

    override fun describeContents() = 0
}
