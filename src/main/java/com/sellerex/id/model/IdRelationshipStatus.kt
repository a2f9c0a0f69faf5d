/*
 * Models how two users relate as a closed hierarchy: a stateless Strangers object, or one of three
 * Acquaintance states that carry a time. fromJson builds a status from a "status" name and a
 * numeric "timestamp", while writeToParcel and CREATOR round-trip it as the RelationshipStatus
 * entry name followed, for acquaintances only, by epoch milliseconds.
 */
package com.sellerex.id.model

import android.os.Parcel
import android.os.ParcelFormatException
import android.os.Parcelable
import com.sellerex.id.util.KParcelable
import java.util.Date
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

sealed class IdRelationshipStatus : KParcelable {
    object Strangers : IdRelationshipStatus()
    {
        // Strangers carries no state, so one shared instance serves both fromJson and the parcel
        // reader, and the callers that name the state itself.
        val instance: Strangers get() = this
    }

    sealed class Acquaintance(val timestamp: Date) : IdRelationshipStatus()
    {
        class RequestSent(timestamp: Date) : Acquaintance(timestamp)
        class RequestReceived(timestamp: Date) : Acquaintance(timestamp)
        class Friends(timestamp: Date) : Acquaintance(timestamp)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // The enum entry whose class matches this status identifies it in the parcel
        RelationshipStatus.values().first { it.relationshipClass == this@IdRelationshipStatus::class.java }
            .let {
                writeString(it.name)
                // Strangers writes only its name, so the reader must not consume a long for it.
                if (this@IdRelationshipStatus is IdRelationshipStatus.Acquaintance)
                {
                    writeLong(this@IdRelationshipStatus.timestamp.time)
                }
            }
    }

    companion object {
        fun fromJson(json: JSONObject): IdRelationshipStatus
        {
            // Only Int or Long count as a timestamp; another type or a missing key leaves date
            // null.
            val timeStamp = json.opt("timestamp").let { when (it)
                                                        {
                                                            is Int   -> it.toLong()
                                                            is Long -> it
                                                            else -> null
                                                        } }
            val date = timeStamp?.let(::Date)

            // Upper-casing makes "friend" match FRIEND; an unknown name makes valueOf throw
            // IllegalArgumentException, not JSONException.
            val status = RelationshipStatus.valueOf(json.getString("status").toUpperCase(Locale.ENGLISH))
            // Strangers ignores the timestamp, but the acquaintance states require it;
            // {"status":"request_sent","timestamp":5000} yields RequestSent(Date(5000)).
            return when (status)
            {
                RelationshipStatus.STRANGER      -> Strangers.instance
                RelationshipStatus.REQUEST_SENT   -> Acquaintance.RequestSent(date ?: throw JSONException("Invalid JSON"))
                RelationshipStatus.REQUEST_RECEIVED -> Acquaintance.RequestReceived(date ?: throw JSONException("Invalid JSON"))
                RelationshipStatus.FRIEND -> Acquaintance.Friends(date ?: throw JSONException("Invalid JSON"))
            }
        }

        @JvmField val CREATOR = object : Parcelable.Creator<IdRelationshipStatus>
        {
            override fun createFromParcel(parcel: Parcel): IdRelationshipStatus?
            {
                val id = parcel.readString()?.toUpperCase(Locale.ENGLISH)?.let(RelationshipStatus::valueOf)
                // Branches select by ordinal, so they depend on RelationshipStatus declaring
                // STRANGER, REQUEST_SENT, REQUEST_RECEIVED and FRIEND in that order; only
                // acquaintance branches read the trailing long.
                val requires = id?.ordinal?.let { when (it)
                {
                    0 -> Strangers.instance
                    1 -> Acquaintance.RequestSent(parcel.readLong().let(::Date))
                    2 -> Acquaintance.RequestReceived(parcel.readLong().let(::Date))
                    3 -> Acquaintance.Friends(parcel.readLong().let(::Date))
                    else -> throw NoWhenBranchMatchedException()
                } }
                // A null name string in the parcel leaves id null and ends here.
                return requires ?: throw ParcelFormatException("Invalid parcel")
            }

            override fun newArray(size: Int): Array<IdRelationshipStatus?>
            {
                return arrayOfNulls(size)
            }
        }
    }
}
