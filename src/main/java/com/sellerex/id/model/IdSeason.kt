/*
 * Holds a season as a start and end date and round-trips them through a Parcel as two
 * epoch-millisecond longs, start first.
 */
package com.sellerex.id.model

import android.os.Parcel
import android.os.Parcelable
import com.sellerex.id.util.KParcelable
import java.util.Date

data class IdSeason(
    val start: Date,
    val end: Date
) : KParcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(start.time)
        writeLong(end.time)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<IdSeason>
        {
            override fun createFromParcel(parcel: Parcel): IdSeason?
            {
                // Reads in the order writeToParcel writes, so changing either side alone would
                // swap start and end.
                return parcel.let{ IdSeason(
                    Date(it.readLong()),
                    Date(it.readLong())
                ) }
            }

            override fun newArray(size: Int): Array<IdSeason?>
            {
                return arrayOfNulls(size)
            }
        }
    }
}
