/*
 * When invoked, reports every friend tag captured at construction, in collection order, as the
 * arguments of one inviteToPlayFailed call.
 */
package ingame.invite.list

import com.sellerex.id.SupercellId
import com.sellerex.id.ui.ingame.invite.IngameInviteToPlayFragment

internal class FailedInviteReporter(private val friends: Collection<FriendRow>) : (IngameInviteToPlayFragment, Exception) -> Unit {
  override fun invoke(fragment: IngameInviteToPlayFragment, exception: Exception) = fragment.run {
    SupercellId.inviteToPlayFailed(
        *friends.map { it.friendTag }.toTypedArray())
  }
}
