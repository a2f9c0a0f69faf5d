package app.friendrequests

import androidx.fragment.app.Fragment
import app.account.ui.RoundedItem
import app.friend.divider as friendDivider
import app.identity.FriendInfo
import app.util.mainActivityOf
import com.sellerex.id.R
import com.sellerex.id.model.IdRelationshipStatus

/** A received friend request: the player and when they asked. */
data class FriendRequestItem(val info: FriendInfo, val acquaintance: IdRelationshipStatus.Acquaintance) : RoundedItem {
    override val viewType: Int get() = R.layout.fragment_messages_list_item_friend_request

    override fun isSameItem(other: RoundedItem) = other is FriendRequestItem && other.info.scid == info.scid

    override fun isSameGroup(other: RoundedItem) = other == this
}

/** The newest request first. */
class FriendRequestComparator : Comparator<FriendRequestItem> {
    override fun compare(first: FriendRequestItem, second: FriendRequestItem) =
        second.acquaintance.timestamp.compareTo(first.acquaintance.timestamp)
}

/** The answers' failures, shown on the window of the list. */
object FriendRequestHandlers {
    val ACCEPT: (Fragment, Exception) -> Unit = { fragment, error -> mainActivityOf(fragment.activity)?.showError(error, null) }
    val DECLINE: (Fragment, Exception) -> Unit = ACCEPT
}

/** The list divider, as the requests list names it. */
object KeyboardUtils {
    val divider get() = friendDivider
}
