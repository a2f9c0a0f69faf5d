/*
 * Adapter row for a sent in-game friend request that uses the pending request layout. equals and
 * hashCode compare the wrapped GameFriendInfo.
 */
package app.friend

import app.account.ui.RoundedItem
import app.identity.GameFriendInfo
import com.sellerex.id.R

class InGameFriendRequestRow(val friend: GameFriendInfo) : RoundedItem {
    override val viewType: Int = R.layout.fragment_profile_list_item_pending_ingame_friend_request

    /**
     * Two rows share a group only when both the username and getPlayerId match.
     */
    override fun isSameGroup(other: RoundedItem) = other is InGameFriendRequestRow
            && friend.username == other.friend.username
            && getPlayerId() == other.getPlayerId()

    /**
     * Identity depends on appAccount alone, so a row whose username changed still counts as the
     * same item.
     */
    override fun isSameItem(other: RoundedItem) = other is InGameFriendRequestRow
            && other.friend.appAccount == friend.appAccount

    /**
     * Returns friend.app.game, which isSameGroup uses as its second key.
     */
    fun getPlayerId(): String {
        return friend.app.game
    }

    override fun toString() = "InGameFriendRequestRow(friend=$friend)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InGameFriendRequestRow) return false

        if (friend != other.friend) return false

        return true
    }

    override fun hashCode() = friend.hashCode()
}
