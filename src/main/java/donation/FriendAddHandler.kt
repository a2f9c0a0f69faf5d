/*
 * Ignores the Boolean result, removes the scid from the friends store, and only then notifies that
 * this one scid is now Strangers.
 */
package donation

import com.sellerex.id.model.IdRelationshipStatus

internal class FriendAddHandler(private val store: FriendsStore, private val scid: String) : Function1<Boolean, Unit> {
  override fun invoke(
    invokeResult: Boolean
  ): Unit {
    store.update(FriendsStore.Action.Remove(scid))
    store.notifyRelationshipChanged(listOf(scid), IdRelationshipStatus.Strangers)
  }
}
