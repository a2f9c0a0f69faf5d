package app.account.ui

import app.identity.Friends
import com.sellerex.id.SupercellId
import donation.FriendsStore

/**
 * With the friends loaded: whether some in-game friends are still to be added. The store takes the
 * friends first, as its own handler may run after this check.
 */
object IngameFriendsCheck : (Friends) -> Boolean {
    override fun invoke(friends: Friends): Boolean {
        SupercellId.sharedServices.friends.update(FriendsStore.Action.ResetTo(friends))
        return SupercellId.sharedServices.countIngameFriends > 0
    }
}

/** Without the friends: whether the game knows any in-game friends at all. */
object IngameFriendsFallback : (Exception) -> Boolean {
    override fun invoke(error: Exception): Boolean = SupercellId.ingameFriends.isNotEmpty()
}
