package ingame.invite.list

import app.account.ui.Either
import app.identity.IdPublicProfile
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.ingame.invite.IngameInviteToPlayFragment

internal object UnresolvedInviteReporter : (IngameInviteToPlayFragment, Map<String, Either<IdPublicProfile, Exception>>) -> Unit {
  override fun invoke(fragment: IngameInviteToPlayFragment, lines: Map<String, Either<IdPublicProfile, Exception>>) = fragment.run {
    val failedInvites = LinkedHashMap<String, Either<IdPublicProfile, Exception>>()
    for ((tag, err) in lines) {
      // Only entries with a non-null right value are reported, in the map's iteration order.
      if (err.right != null)
        failedInvites[tag] = err
    }
    // No call is made when no entry qualifies.
    if (!failedInvites.isEmpty()) SupercellId.inviteToPlayFailed(
        failedInvites.keys.toTypedArray<String>())
  }
}
