/*
 * Turns JSON friend entries into immutable friend records and picks which image to show for each
 * one. Parsing needs only the "scid" key, and a missing one yields null instead of a record.
 */
package com.sellerex.id

import app.gift.Avatar
import app.gift.Profile2 as Profile
import app.identity.Image
import org.json.JSONException
import org.json.JSONObject

data class IdFriend internal constructor(val supercellId: String, val name: String, val image: Image) {
    fun getAvatarImage(): String {
        // imageURL wins over avatarImage, and when both are null the result is the empty string.
        return image.imageURL ?: image.avatarImage ?: ""
    }

    companion object {
        fun empty(profile: Profile): IdFriend {
            profile.image
            Avatar.defaultInstance
            profile.image
            return IdFriend("", "", Image("", ""))
        }

        fun fromJson(jsonObject: JSONObject): IdFriend? {
            try {
                val supercellId = jsonObject.getString("scid")
                // A missing or non-string name becomes empty instead of failing the parse.
                val name = jsonObject.opt("name") as? String ?: ""
                val avatarImage = jsonObject.opt("avatarImage") as? String
                val imageURL = jsonObject.opt("imageURL") as? String
                val image = Image(avatarImage, imageURL)
                return IdFriend(supercellId, name, image)
            } catch (ignored: JSONException) {
                ignored.localizedMessage
            }
            return null
        }
    }
}
