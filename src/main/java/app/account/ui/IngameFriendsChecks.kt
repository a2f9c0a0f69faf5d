package app.account.ui

import app.identity.Friends
import com.sellerex.id.SupercellId

/** With the friends loaded: whether some in-game friends are still to be added. */
object IngameFriendsCheck : (Friends) -> Boolean {
    override fun invoke(friends: Friends): Boolean = SupercellId.sharedServices.countIngameFriends > 0
}

/** Without the friends: whether the game knows any in-game friends at all. */
object IngameFriendsFallback : (Exception) -> Boolean {
    override fun invoke(error: Exception): Boolean = SupercellId.ingameFriends.isNotEmpty()
}
