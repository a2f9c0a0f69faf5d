/*
 * List row for one friend, with identity by scid and grouping by name, image and derived presence.
 */
package app.friend

import app.account.ui.RoundedItem
import app.identity.FriendInfo
import com.sellerex.id.R
import com.sellerex.id.model.IdRelationshipStatus

data class FriendRow(val friend: FriendInfo) : RoundedItem {

    override val viewType: Int = R.layout.fragment_profile_list_item_friend

    /**
     * Rows whose name, image or presence differ are put in different groups.
     */
    override fun isSameGroup(other: RoundedItem) =
            other is FriendRow
                    && friend.name == other.friend.name
                    && friend.image == other.friend.image
                    && presenceState() == other.presenceState()

    override fun isSameItem(other: RoundedItem) =
            other is FriendRow && other.friend.scid == friend.scid

    /**
     * Only the Friends relationship carries presence: non-null presence gives Playing, null gives
     * UnknownPresence, any other relationship gives NoPresence.
     */
    fun presenceState() =
            friend.run {
                // Copied to a local so the null check below smart-casts it.
                val presence = presence
                when (relationship) {
                    is IdRelationshipStatus.Acquaintance.Friends ->
                        if (presence != null) FriendPresence.Playing(presence.system, presence.username) else FriendPresence.UnknownPresence
                    else -> FriendPresence.NoPresence
                }
            }

    sealed class FriendPresence {
        object UnknownPresence : FriendPresence()
        object NoPresence : FriendPresence()
        data class Playing(val system: String, val username: String?) : FriendPresence()
    }
}
