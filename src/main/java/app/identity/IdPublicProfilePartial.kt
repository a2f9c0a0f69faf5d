/*
 * Holds the subset of public profile fields that IdPublicProfile also parses. As a data class, it
 * gets equals, hashCode and copy from the five constructor properties. The JSON constructor
 * requires only scid and applies the same defaults: a Strangers relationship and no blocking.
 */
package app.identity

import com.sellerex.id.model.IdRelationshipStatus
import org.json.JSONObject

data class IdPublicProfilePartial(
    val scid: String,
    val name: String?,
    val image: Image,
    val relationship: IdRelationshipStatus,
    val blockIncomingFriendRequests: Boolean) {

    /** True while this player's friend request to them waits for an answer. */
    val requestSent: Boolean get() = relationship is IdRelationshipStatus.Acquaintance.RequestSent

    constructor(json: JSONObject) : this(
        scid = json.getString("scid"),
        name = json.opt("name") as? String,
        image = Image(
            avatarImage = json.opt("avatarImage") as? String,
            imageURL = json.opt("imageURL") as? String),

        relationship = json.optJSONObject("relationship")
            ?.let { IdRelationshipStatus.fromJson(it) }
            ?: IdRelationshipStatus.Strangers.instance,

        blockIncomingFriendRequests = json.opt("blockIncomingFriendRequests") as? Boolean ?: false)

}
