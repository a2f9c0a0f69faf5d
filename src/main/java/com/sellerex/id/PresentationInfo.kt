/*
 * A sealed set of screens to present, each of which can be written to and rebuilt from an Android
 * Parcel so it can travel inside an Intent or Bundle. Login, Connect, IngameFriends, AddFriends,
 * ProfileSelector and Messages are singleton objects that write nothing, and their CREATOR hands
 * back the same instance. PublicProfile and InviteToPlay carry fields: writeToParcel writes them
 * in a fixed order and the matching CREATOR reads them back in exactly that order. Adding a screen
 * means adding both a writeToParcel and a CREATOR that agree on field order.
 */
package com.sellerex.id

import android.os.Parcel
import android.os.Parcelable
import app.identity.Image
import com.sellerex.id.util.KParcelable

/**
 * A Parcelable-object that describes a screen to present and its parameters
 */
sealed class PresentationInfo : KParcelable {
    /**
     * Returning 0 tells Android that no subclass puts special objects such as file descriptors
     * into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A field-less screen: after a parcel round trip the receiver gets back this same object, so
     * identity checks and `when` branches still match.
     */
    object Login : PresentationInfo() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Login> {
            // The parcel is not read, because writeToParcel wrote nothing for this screen.
            override fun createFromParcel(`in`: Parcel): Login? {
                return Login
            }

            // Android uses this to build typed arrays when unparcelling lists of this type.
            override fun newArray(size: Int): Array<Login?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // nothing there
        }
    }

    object Connect : PresentationInfo() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Connect> {
            override fun createFromParcel(`in`: Parcel): Connect? {
                return Connect
            }

            override fun newArray(size: Int): Array<Connect?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // nothing there
        }
    }

    object IngameFriends : PresentationInfo() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IngameFriends> {
            override fun createFromParcel(`in`: Parcel): IngameFriends? {
                return IngameFriends
            }

            override fun newArray(size: Int): Array<IngameFriends?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // nothing there
        }
    }

    object AddFriends : PresentationInfo() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AddFriends> {
            override fun createFromParcel(`in`: Parcel): AddFriends? {
                return AddFriends
            }

            override fun newArray(size: Int): Array<AddFriends?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // nothing there
        }
    }

    object ProfileSelector : PresentationInfo() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProfileSelector> {
            override fun createFromParcel(`in`: Parcel): ProfileSelector? {
                return ProfileSelector
            }

            override fun newArray(size: Int): Array<ProfileSelector?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // nothing there
        }
    }

    object Messages : PresentationInfo() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Messages> {
            override fun createFromParcel(`in`: Parcel): Messages? {
                return Messages
            }

            override fun newArray(size: Int): Array<Messages?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // nothing there
        }
    }


    /**
     * Its Image is flattened into two strings on write, so the parcel holds six strings in all.
     */
    class PublicProfile(
        val accountId: String?,
        val name: String?,
        val tag: String?,
        val image: Image,
        val country: String?
    ) : PresentationInfo() {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<PublicProfile> {
                // The reads must follow writeToParcel's order: accountId, name, tag, avatarImage,
                // imageURL, country. The fourth and fifth strings are passed to Image in the order
                // they were read. The four plain fields accept null, so a null written for any of
                // them comes back as null.
                override fun createFromParcel(`in`: Parcel): PublicProfile? {
                    return PublicProfile(
                        `in`.readString(),
                        `in`.readString(),
                        `in`.readString(),
                        Image(`in`.readString(), `in`.readString()),
                        `in`.readString()
                    )
                }

                override fun newArray(size: Int): Array<PublicProfile?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Changing the order or count of writes here breaks createFromParcel above, which reads
         * the strings back positionally.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(accountId)
            dest.writeString(name)
            dest.writeString(tag)
            dest.writeString(image.avatarImage)
            dest.writeString(image.imageURL)
            dest.writeString(country)
        }
    }

    class InviteToPlay(val inviteId: String) : PresentationInfo() {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<InviteToPlay> {
                override fun createFromParcel(`in`: Parcel): InviteToPlay? {
                    return InviteToPlay(
                        inviteId = `in`.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<InviteToPlay?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(inviteId)
        }
    }
}
