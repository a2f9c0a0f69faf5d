/*
 * Collects the tags whose Either holds an exception on its right side, keeping map order, and
 * reports them in one inviteToPlayFailed call only if there is at least one.
 */
package ingame.invite.list

import app.account.ui.Either
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.ingame.invite.IngameInviteToPlayFragment

internal object UnresolvedInviteReporter : (IngameInviteToPlayFragment, Map<String, Either<Boolean, Exception>>) -> Unit {
  override fun invoke(fragment: IngameInviteToPlayFragment, lines: Map<String, Either<Boolean, Exception>>) = fragment.run {
    val failedInvites = LinkedHashMap<String, Either<Boolean, Exception>>()
    // Entries with a null right side are skipped, so {a: left true, b: right error} reports only
    // b.
    for ((tag, err) in lines) {
      if (err.right != null)
        failedInvites[tag] = err
    }
    if (!failedInvites.isEmpty()) SupercellId.inviteToPlayFailed(
        failedInvites.keys.toTypedArray<String>())
  }
}
