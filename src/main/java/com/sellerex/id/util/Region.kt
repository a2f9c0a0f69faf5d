/*
 * Holds a region's display name, code and numeric country code, and derives the letter the region
 * is grouped under from its name. The region is parcelable: the Parcel constructor reads the
 * fields in the exact order writeToParcel writes them, so both must change together.
 */
package com.sellerex.id.util

import android.os.Parcel
import android.os.Parcelable
import com.sellerex.id.SupercellId
import java.text.Normalizer

class Region(val name: String?, val code: String, val countryCode: Int) : Parcelable {

    /**
     * The JVM name initialValue keeps this getter from clashing with the explicit getInitial
     * method.
     */
    val initial: String @JvmName("initialValue") get() = getInitial()


    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()!!,
            parcel.readInt()) {
    }

    fun getInitial(): String {
        // Requires a non-null, non-empty name, otherwise the cast or the substring throws.
        var initial = (name as String).substring(0, 1)
        // These languages keep accented letters as separate initials
        if (!listOf("fi", "sv", "da", "no").contains(SupercellId.sharedServices.config.language)) {
            // NFD splits "É" into "E" plus a combining accent, so the first char groups the region
            // under E. For fi, sv, da and no, "Ö" is kept as its own initial.
            initial = Normalizer.normalize(initial, Normalizer.Form.NFD).substring(0, 1)
        }
        return initial
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(code)
        parcel.writeInt(countryCode)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Region) return false
        if (name != other.name) return false
        if (code != other.code) return false
        if (countryCode != other.countryCode) return false
        return true
    }

    override fun hashCode(): Int {
        // A null name hashes to 0 through Kotlin's nullable hashCode.
        var result = name.hashCode()
        result = 31 * result + code.hashCode()
        result = 31 * result + countryCode
        return result
    }

    override fun toString(): String {
        return "Region(name=$name, code=$code, countryCode=$countryCode)"
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<Region> {
            override fun createFromParcel(parcel: Parcel): Region {
                return Region(parcel)
            }

            override fun newArray(size: Int): Array<Region?> {
                return arrayOfNulls(size)
            }
        }
    }
}
