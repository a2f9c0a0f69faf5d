/*
 * Turns a JSON object describing a profile into read-only fields, all assigned once in init. Only
 * scid, universalLink and forcedOfflineStatus are required, and a missing one makes construction
 * throw JSONException; other keys, when absent, fall back to null, an empty list, false, 0, 1 or
 * the current time. equals, hashCode and toString are written by hand over the same fifteen
 * fields, so a new field must go into all three.
 */
package app.identity

import com.sellerex.id.IdFriend
import com.sellerex.id.model.IdShopItem
import org.json.JSONObject
import java.util.Date

class IdProfileInfo(json: JSONObject) {

    val scid = json.getString("scid")

    val name: String?
    val nameChangeAllowed: Date
    val avatarImage: String?
    val avatarChangeAllowed: Date
    val imageURL: String?
    val imageChangeAllowed: Date
    val qrCodeURL: String?
    val universalLink: String
    val forcedOfflineStatus: Boolean
    val blockIncomingFriendRequests: Boolean
    val friends: List<IdFriend>
    val receivedInvitesCount: Int
    val shopItems: List<IdShopItem>?
    val supportTier: Int

    init {
        // apply binds this to the nested name object, or to null when it is absent or not an
        // object; then name is null and nameChangeAllowed falls back to the current time.
        // avatarImage and imageURL repeat this pattern.
        json.optJSONObject("name").apply {
            name = this?.opt("name") as? String
            // An Int or Long is read as milliseconds since the epoch, so 1000 gives one second
            // after it. Any other type falls back to the parse time, which can make two parses of
            // the same JSON compare unequal.
            nameChangeAllowed = when (val date = this?.opt("changeAllowed")) {
                is Int -> Date(date.toLong())
                is Long -> Date(date)
                else -> Date()
            }
        }

        json.optJSONObject("avatarImage").apply {
            avatarImage = this?.opt("image") as? String
            avatarChangeAllowed = when (val date = this?.opt("changeAllowed")) {
                is Int -> Date(date.toLong())
                is Long -> Date(date)
                else -> Date()
            }
        }

        json.optJSONObject("imageURL").apply {
            imageURL = this?.opt("URL") as? String
            imageChangeAllowed = when (val date = this?.opt("changeAllowed")) {
                is Int -> Date(date.toLong())
                is Long -> Date(date)
                else -> Date()
            }
        }

        qrCodeURL = json.opt("qrCodeURL") as? String
        universalLink = json.getString("universalLink")
        forcedOfflineStatus = json.getBoolean("forcedOfflineStatus")
        // An absent or non-boolean value gives false instead of throwing, unlike
        // forcedOfflineStatus.
        blockIncomingFriendRequests = json.opt("blockIncomingFriendRequests") as? Boolean ?: false

        // A missing friends array gives an empty list, and entries that are not objects are
        // dropped.
        json.optJSONArray("friends").apply {
            friends = when (val jsonFriends = this) {
                null -> emptyList()
                else -> (0 until jsonFriends.length()).mapNotNull { jsonFriends.optJSONObject(it)?.let { IdFriend.fromJson(it) } }
            }
        }

        // Read from a differently named key; absence, or a number not held as Int, gives 0.
        receivedInvitesCount = json.opt("incomingFriendRequestsCount") as? Int ?: 0

        // Unlike friends, a missing items array leaves shopItems null, so absent and empty stay
        // distinct.
        shopItems = json.optJSONArray("items")?.let { jsonItems ->
            (0 until jsonItems.length()).mapNotNull {
                // An entry whose IdShopItem constructor throws is dropped rather than failing the
                // whole profile.
                try {
                    jsonItems.optJSONObject(it)?.let { IdShopItem(it) }
                } catch (e: Exception) {
                    e.localizedMessage
                    null
                }
            }
        }

        // Defaults to 1, not 0.
        supportTier = json.opt("supportTier") as? Int ?: 1
    }

    override fun toString(): String {
        return "IdProfileInfo(scid=$scid, name=$name, nameChangeAllowed=$nameChangeAllowed, avatarImage=$avatarImage, avatarChangeAllowed=$avatarChangeAllowed, imageURL=$imageURL, imageChangeAllowed=$imageChangeAllowed, qrCodeURL=$qrCodeURL, universalLink=$universalLink, forcedOfflineStatus=$forcedOfflineStatus, blockIncomingFriendRequests=$blockIncomingFriendRequests, friends=$friends, receivedInvitesCount=$receivedInvitesCount, shopItems=$shopItems, supportTier=$supportTier)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IdProfileInfo) return false

        if (scid != other.scid) return false
        if (name != other.name) return false
        if (nameChangeAllowed != other.nameChangeAllowed) return false
        if (avatarImage != other.avatarImage) return false
        if (avatarChangeAllowed != other.avatarChangeAllowed) return false
        if (imageURL != other.imageURL) return false
        if (imageChangeAllowed != other.imageChangeAllowed) return false
        if (qrCodeURL != other.qrCodeURL) return false
        if (universalLink != other.universalLink) return false
        if (forcedOfflineStatus != other.forcedOfflineStatus) return false
        if (blockIncomingFriendRequests != other.blockIncomingFriendRequests) return false
        if (friends != other.friends) return false
        if (receivedInvitesCount != other.receivedInvitesCount) return false
        if (shopItems != other.shopItems) return false
        if (supportTier != other.supportTier) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the fields in equals order with factor 31; booleans add 1 or 0, and null fields
        // add 0.
        var result = scid?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + nameChangeAllowed.hashCode()
        result = 31 * result + (avatarImage?.hashCode() ?: 0)
        result = 31 * result + avatarChangeAllowed.hashCode()
        result = 31 * result + (imageURL?.hashCode() ?: 0)
        result = 31 * result + imageChangeAllowed.hashCode()
        result = 31 * result + (qrCodeURL?.hashCode() ?: 0)
        result = 31 * result + universalLink.hashCode()
        result = 31 * result + (if (forcedOfflineStatus) 1 else 0)
        result = 31 * result + (if (blockIncomingFriendRequests) 1 else 0)
        result = 31 * result + friends.hashCode()
        result = 31 * result + receivedInvitesCount
        result = 31 * result + (shopItems?.hashCode() ?: 0)
        result = 31 * result + supportTier
        return result
    }
}
