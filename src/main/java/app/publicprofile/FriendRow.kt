/*
 * Describes one friend entry as a RoundedItem, giving its layout id through viewType and two
 * comparisons: one by identity and one by the row's visible fields.
 */
package app.publicprofile

import com.sellerex.id.R
import com.sellerex.id.model.IdPresenceStatus
import com.sellerex.id.model.IdRelationshipStatus

import app.account.ui.RoundedItem
import app.identity.Image

data class FriendRow(
    val scid: String,
    val name: String?,
    val image: Image,
    val presence: IdPresenceStatus?,
    val relationship: IdRelationshipStatus,
    val mutualFriends: Int,
    val blockIncomingFriendRequests: Boolean,
): RoundedItem {
    override val viewType: Int
        get() = R.layout.fragment_public_profile_list_item_friend

    /**
     * Matches on name, relationship subtype (by class only, so differing field values are ignored)
     * and mutual-friend count; scid, image and presence are not compared.
     */
    override fun isSameGroup(other: RoundedItem): Boolean = when (other) {
        !is FriendRow -> false
        else -> (this.name == other.name &&
                this.relationship::class == other.relationship::class &&
                this.mutualFriends == other.mutualFriends)
    }


    /**
     * Identity is the scid alone.
     */
    override fun isSameItem(other: RoundedItem): Boolean = when (other) {
        !is FriendRow -> false
        else -> this.scid == other.scid
    }
}
