package com.sellerex.id.util

import android.os.Parcel
import android.os.Parcelable

/**
 * A Parcelable with no special contents; implementers write their fields and keep a CREATOR.
 */
interface KParcelable : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int)
}
