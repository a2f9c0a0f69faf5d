/*
 * Predicate over a Friends snapshot that is true when any in-game friend from SupercellId is not
 * yet covered by a friendship, invite or sent request.
 */
package app.account.ui

import app.identity.Friends
import com.sellerex.id.SupercellId

internal class IngameFriendFilter() : Function1<Friends, Boolean> {
  companion object {
    val INSTANCE = IngameFriendFilter()
  }

  override operator fun invoke(friends: Friends): Boolean {
    val ingameFriends = SupercellId.ingameFriends
    val friendIds = friends.friends.map { it -> it.scid }
    val inviteIds = friends.sentInvites.map { it -> it.scid }
    // Only requests sent for the current app count.
    val requestedAccounts = friends.sentInGameFriendRequests
        .filter { it -> it.app == SupercellId.sharedServices.appConfig.app }
        .map { it -> it.appAccount }
    // && binds tighter than ||, so a friend matches when it has no supercellId and no request went
    // to its app account, or when its supercellId is in neither id list.
    return ingameFriends.any { friend ->
      !(friend.appAccount in requestedAccounts) &&
          friend.supercellId == null ||
            !((friend.supercellId) in friendIds) &&
            !((friend.supercellId) in inviteIds)
    }

  }
}
