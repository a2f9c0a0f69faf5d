/*
 * Shows the error from a failed friend update, then resubmits the friends with the source row's
 * relationship restored on the matching friend.
 */
package app.publicprofile

import com.sellerex.id.ui.MainActivity

class GamesUpdateErrorHandler(
        private val source: FriendRow
) : (PublicProfileFriendsFragment, Exception) -> Unit{
    override fun invoke(host: PublicProfileFriendsFragment, throwable: Exception) {
        (host.activity as? MainActivity)?.showError(throwable, null)
        // Rows that are not FriendRow are dropped, and a null list submits nothing.
        host.friends?.mapNotNull { it as? FriendRow }?.map { friend ->
            if (friend.isSameItem(source)) {
                friend.copy(
                        relationship = source.relationship
                )
            } else {
                friend
            }
        }?.let(host::submitFriends)
    }
}
