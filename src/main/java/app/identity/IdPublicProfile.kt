/*
 * Builds a read-only view of a public profile from JSON in the init block. Only scid and the two
 * arrays availableSystems and connectedSystems are required, and a missing one makes construction
 * throw JSONException. The avatar image and image URL are merged into one Image, relationship
 * defaults to strangers, and presence stays null when absent. equals, hashCode and toString are
 * written by hand over the same ten fields.
 */
package app.identity

import com.sellerex.id.model.IdConnectedSystem
import com.sellerex.id.model.IdPresenceStatus
import com.sellerex.id.model.IdRelationshipStatus
import com.sellerex.id.model.IdSystem
import app.support.JsonArrays
import org.json.JSONObject

class IdPublicProfile(json: JSONObject) {

    val scid = json.getString("scid")
    val name: String?
    val image: Image
    val qrCodeUrl: String?
    val universalLink: String?
    val relationship: IdRelationshipStatus
    val availableSystems: List<IdSystem>
    val connectedSystems: List<IdConnectedSystem>
    val presence: IdPresenceStatus?
    val blockIncomingFriendRequests: Boolean

    init {
        name = json.opt("name") as? String

        // Both image keys are optional and are passed to Image as they come, possibly both null.
        val avatarImage = json.opt("avatarImage") as? String
        val imageURL = json.opt("imageURL") as? String
        image = Image(avatarImage, imageURL)

        qrCodeUrl = json.opt("qrCodeURL") as? String
        universalLink = json.opt("universalLink") as? String

        // A missing relationship object falls back to the shared Strangers instance, so
        // relationship is never null.
        relationship = json.optJSONObject("relationship")
                ?.let { IdRelationshipStatus.fromJson(it) }
                ?: IdRelationshipStatus.Strangers.instance

        // getJSONArray throws when availableSystems is missing or not an array. Indices come from
        // JsonArrays.range, and entries that are not objects are skipped rather than failing the
        // parse.
        json.getJSONArray("availableSystems").let {
            val systems = mutableListOf<IdSystem>()
            for (index in JsonArrays.range(it, "data", 0)) {
                val obj = it.optJSONObject(index)
                if (obj == null) continue
                systems.add(IdSystem(obj))
            }
            availableSystems = systems
        }

        // Same loop as above for connectedSystems, with the same requirement that the array
        // exists.
        json.getJSONArray("connectedSystems").let {
            val systems = mutableListOf<IdConnectedSystem>()
            for (index in JsonArrays.range(it, "data", 0)) {
                val obj = it.optJSONObject(index)
                if (obj == null) continue
                systems.add(IdConnectedSystem(obj))
            }
            connectedSystems = systems
        }

        // Null when no presence object is sent.
        presence = json.optJSONObject("presence")?.let { IdPresenceStatus(it) }

        // Absent or non-boolean values mean false.
        blockIncomingFriendRequests = json.opt("blockIncomingFriendRequests") as? Boolean ?: false
    }

    override fun toString(): String {
        return "IdPublicProfile(scid=$scid, name=$name, image=$image, qrCodeUrl=$qrCodeUrl, universalLink=$universalLink, relationship=$relationship, availableSystems=$availableSystems, connectedSystems=$connectedSystems, presence=$presence, blockIncomingFriendRequests=$blockIncomingFriendRequests)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IdPublicProfile) return false

        if (scid != other.scid) return false
        if (name != other.name) return false
        if (image != other.image) return false
        if (qrCodeUrl != other.qrCodeUrl) return false
        if (universalLink != other.universalLink) return false
        if (relationship != other.relationship) return false
        if (availableSystems != other.availableSystems) return false
        if (connectedSystems != other.connectedSystems) return false
        if (presence != other.presence) return false
        if (blockIncomingFriendRequests != other.blockIncomingFriendRequests) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the fields in equals order with factor 31.
        var result = scid?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + image.hashCode()
        result = 31 * result + (qrCodeUrl?.hashCode() ?: 0)
        result = 31 * result + (universalLink?.hashCode() ?: 0)
        result = 31 * result + relationship.hashCode()
        result = 31 * result + availableSystems.hashCode()
        result = 31 * result + connectedSystems.hashCode()
        result = 31 * result + (presence?.hashCode() ?: 0)
        result = 31 * result + (if (blockIncomingFriendRequests) 1 else 0)
        return result
    }

}
