/*
 * Ignores the Boolean result and records the scid as a placeholder seen in-game friend in the
 * inventory store.
 */
package donation

internal class FriendRequestHandler(private val store:InventoryStore, private val scid: String) : Function1<Boolean, Unit> {

    override fun invoke(p1: Boolean): Unit {
        store.update(donation.InventoryStore.DonationAction.SawIngameFriendsPlaceholder(scid))
    }
}
