/*
 * List row for a pending friend request. Rows count as the same item when the friend's scid
 * matches. isSameGroup holds only when name, image and request timestamp are all equal.
 */
package app.social

import app.account.ui.RoundedItem
import app.identity.FriendInfo
import com.sellerex.id.R
import com.sellerex.id.model.IdRelationshipStatus

internal data class FriendRequestRow(
   val friend: FriendInfo,
   val relationship: IdRelationshipStatus.Acquaintance
) : RoundedItem {
   override val viewType: Int get() = R.layout.fragment_messages_list_item_friend_request

   override fun isSameGroup(other: RoundedItem): Boolean {
      if (other !is FriendRequestRow) {
         return false
      }
      // A newer request from the same scid is the same item but not the same group.
      return friend.name == other.friend.name &&
             friend.image == other.friend.image &&
             relationship.timestamp == other.relationship.timestamp
   }

   override fun isSameItem(other: RoundedItem): Boolean {
      return other is FriendRequestRow && other.friend.scid == friend.scid
   }
}
